package com.zoho.creator.uibase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZCBaseUtil {

	public static AlertDialog dialog;
	public static final Style INFINITE;
	private final static Configuration CONFIGURATION_INFINITE;
	private static Crouton infiniteCrouton;

	/**
	 * This chooses how to surface the error from exception.getType(): alert dialog, toast, crouton
	 * or the inline reload page. taskInvoker's context must be an Activity for the dialog paths.
	 */
	public static void showReloadPage(final RelativeLayout reloadPageContainer,final ZCException exception,final ZCAsyncTask zcAsyncTask, final ZCTaskInvoker taskInvoker) {
		final UIProjectHelper uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper.class);
		if (exception.getType() == 9) {
			showAlertDialog((Activity)taskInvoker.getContext(), exception.getMessage(), "");
		} else if (exception.getType() == 5){

			if (zcAsyncTask != null && zcAsyncTask.isShowAlertDialogForErrorOccurredCase()) {
				// This local hides the static dialog field, which is not assigned here.
				final AlertDialog dialog = showAlertDialog((Activity)taskInvoker.getContext(), exception.getMessage(), "");

				View myBtn = getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL);
				myBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						if(zcAsyncTask.isFinishActivityWhileCancelingErrorRepoting()){
							((ZCBaseActivity)taskInvoker.getContext()).finish();
						}
					}
				});
			} else {
				if (reloadPageContainer != null) {
					reloadPageContainer.setVisibility(View.VISIBLE);
					TextView informationMessage = (TextView) reloadPageContainer.findViewById(R.id.textviewtodisplaymessage);
					informationMessage.setText(exception.getMessage());
				}
			}
		} else if(exception.getType() == 502){
			// This returns only when a container exists. With a null container, type 502 shows
			// nothing.
			if(reloadPageContainer != null){
				TextView informationMessage = (TextView) reloadPageContainer.findViewById(R.id.exception_msgs);
				informationMessage.setText(exception.getMessage());
				reloadPageContainer.setVisibility(View.VISIBLE);
				reloadPageContainer.findViewById(R.id.msg_container).setVisibility(View.VISIBLE);
				return;
			}
		} else {
			if (zcAsyncTask != null && taskInvoker != null && exception.getType() == 1 && (zcAsyncTask.getShowNetworkErrorType() == 701 || zcAsyncTask.getShowNetworkErrorType() == 702)) {
				if (zcAsyncTask.getShowNetworkErrorType() == 701) {
					ZCToast.makeText(taskInvoker.getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
				} else if (zcAsyncTask.getShowNetworkErrorType() == 702) {
					final AlertDialog dialog = showAlertDialog((Activity)taskInvoker.getContext(), exception.getMessage(), "");

					View buttonNeutral = getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL);
					buttonNeutral.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
				}
			} else {
				// Every view lookup below assumes reloadPageContainer is non-null and holds all of
				// these ids. This path does not check for null.
				if (!taskInvoker.getShowCrouton()) {
					uiProjectHelper.onErrorOccurred(taskInvoker, exception);
					final Button btnReportError = (Button) reloadPageContainer.findViewById(R.id.btnReportThisIssue);
					ProximaNovaTextView retryButtonForNetworkError = (ProximaNovaTextView) reloadPageContainer.findViewById(R.id.imageViewReloadForNetwork);
					TextView networkErrorMessage = (TextView) reloadPageContainer.findViewById(R.id.networkerrormessage);
					networkErrorMessage.setText(exception.getMessage());
					reloadPageContainer.setVisibility(View.VISIBLE);

					if (exception.getType() == 2) {
						btnReportError.setVisibility(View.VISIBLE);
						retryButtonForNetworkError.setVisibility(View.GONE);
						btnReportError.setText(taskInvoker.getContext().getResources().getString(R.string.commonerror_reportthisissue));
					}
					if(exception.getType() == 6){
						ZCComponent component = ZOHOCreator.INSTANCE.getCurrentComponent();
						networkErrorMessage.setText(taskInvoker.getContext().getResources().getString(R.string.cannot_be_accessed,component.getComponentName()));
						btnReportError.setVisibility(View.GONE);
						retryButtonForNetworkError.setVisibility(View.GONE);
					}
					if (exception.getType() == 3) {
						btnReportError.setVisibility(View.GONE);
						View view = reloadPageContainer.findViewById(R.id.btnSubscribeProfessional);
						view.setVisibility(View.VISIBLE);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String appDomain = ZOHOCreator.getCreatorUpgradeURL();
								// NEW_TASK is needed because the context may not be an Activity.
								// CLEAR_TASK takes effect only together with NEW_TASK.
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								i.setData(Uri.parse(appDomain));
								taskInvoker.getContext().startActivity(i);
							}
						});
						// Type 3 swaps the generic message for the license message view.
						TextView networkerrormessage = (TextView) reloadPageContainer.findViewById(R.id.networkerrormessage);
						networkerrormessage.setVisibility(View.GONE);
						TextView networkerrormessageLicenseError = (TextView) reloadPageContainer.findViewById(R.id.networkerrormessageLicenseError);
						networkerrormessageLicenseError.setText(exception.getMessage());
						networkerrormessageLicenseError.setVisibility(View.VISIBLE);
						TextView trailMsgOver = (TextView) reloadPageContainer.findViewById(R.id.trialMesOver);
						trailMsgOver.setVisibility(View.VISIBLE);
					}

					// This dims the button from 1.0 to 0.2 alpha at once (duration 0) and holds it
					// there while pressed. It is cleared on ACTION_UP.
					AlphaAnimation fadeIn = new AlphaAnimation(1.0f, 0.2f);
					fadeIn.setDuration(0);
					fadeIn.setFillAfter(true);

					retryButtonForNetworkError.setOnTouchListener(new View.OnTouchListener() {
						@SuppressLint("NewApi") @Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {

								retryButtonForNetworkError.startAnimation(fadeIn);
							}
							if (event.getAction() == MotionEvent.ACTION_UP) {
								retryButtonForNetworkError.clearAnimation();
							}
							// Returning false leaves the event unconsumed, so the click listener
							// below still runs.
							return false;
						}
					});
					retryButtonForNetworkError.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							ConnectivityManager connectivityManager = (ConnectivityManager) ((AppCompatActivity) taskInvoker.getContext()).getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
							// A retry runs only with an active, connected network. If there is
							// none, the tap does nothing.
							if (activeNetwork != null && activeNetwork.isConnected()) {
								// This builds a fresh task instead of re-running the old one. It
								// reuses the old task's thread state (0 when there is none) and
								// its callback.
								ZCAsyncTask zcAsyncTaskNew = new ZCAsyncTask<>(taskInvoker,zcAsyncTask != null ? zcAsyncTask.getThreadState() : 0);
								if (zcAsyncTask != null) {
									zcAsyncTaskNew.setTaskCallback(zcAsyncTask.getTaskCallback());
								}
								zcAsyncTaskNew.execute();
							}
						}
					});

					btnReportError.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							uiProjectHelper.reportError(taskInvoker, exception);
						}
					});

					// This runs after the container was made visible above, so for this case it is
					// shown and then hidden again.
					if (exception.getType() == 1 && getLoaderType() == 1000 && zcAsyncTask != null && !zcAsyncTask.isReloadPageIsAlreadyShowing()) {
						reloadPageContainer.setVisibility(View.GONE);
					}
					// This check comes last, so it overrides the type 2 branch that made the
					// report button visible.
					if (uiProjectHelper.isSkipErrorReporting()) {
						btnReportError.setVisibility(View.GONE);
					}

				} else {
					if ((exception.getType() == 2) && !uiProjectHelper.isSkipErrorReporting()) {
						String message = exception.getMessage() + "\n" + taskInvoker.getContext().getResources().getString(R.string.generalinfo_errormessage_reportissue);
						final AlertDialog dialog = showAlertDialogWithPositiveAndNegativeButtons(taskInvoker.getContext(), "", message, taskInvoker.getContext().getResources().getString(R.string.ui_label_ok));
						View myBtn = getAlertDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);
						myBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								uiProjectHelper.reportError(taskInvoker, exception);
								dialog.dismiss();
							}
						});

						myBtn = getAlertDialogButton(dialog, AlertDialog.BUTTON_NEGATIVE);
						myBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(zcAsyncTask != null && zcAsyncTask.isFinishActivityWhileCancelingErrorRepoting()){
									if(taskInvoker.getContext() instanceof Activity){
										((Activity)taskInvoker.getContext()).finish();
									}
								}
								dialog.dismiss();
							}
						});
					} else {
						if(zcAsyncTask == null || !zcAsyncTask.isHideCroutonIfCroutonEnabled()){
							showCrouton(exception.getMessage(), INFINITE, Configuration.DEFAULT, taskInvoker.getContext());
						}
					}
				}
			}
		}
	}

	/**
	 * With hideCrouton true, only the tracked crouton is hidden and the container is left as it
	 * is.
	 */
	public static void dismissReloadPage(RelativeLayout reloadPageContainer,boolean hideCrouton) {
		if(!hideCrouton){
			reloadPageContainer.setVisibility(View.GONE);
		}else{
			hideCrouton();
		}
	}

	/**
	 * Only a crouton shown with the INFINITE style is tracked, matched by reference and not by
	 * value. A crouton with any other style cannot be removed through hideCrouton.
	 */
	public static void showCrouton(final String croutonContent,final Style croutonStyle,final Configuration croutonConfig,final Context context) {
		boolean isCroutonEnabledAsInfinite = INFINITE == croutonStyle;
		// Only one infinite crouton is kept at a time. The tracked one is hidden before a new
		// crouton is made, whatever style the new one has.
		if(infiniteCrouton != null){
			hideCrouton();
			// short busy wait after hiding the previous crouton
			for (int i = 0; i < 20000; i++) {
			}
		}
		Crouton crouton = Crouton.makeText((AppCompatActivity) context, croutonContent, croutonStyle, (ViewGroup) ((AppCompatActivity) context).findViewById(R.id.parentContainer));
		 
		if(isCroutonEnabledAsInfinite){
			infiniteCrouton = crouton;
		} 
		 
		crouton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hideCrouton();
			}
		});
 
		// INFINITE always gets CONFIGURATION_INFINITE, and the passed croutonConfig is ignored for
		// it.
		crouton.setConfiguration(isCroutonEnabledAsInfinite?CONFIGURATION_INFINITE:croutonConfig);
		crouton.show();
	}

	/**
	 * This clears the reference after hiding, so a second call does nothing.
	 */
	public static void hideCrouton(){
		if(infiniteCrouton != null){
			Crouton.hide(infiniteCrouton);
			infiniteCrouton = null;
		}
	}
 
	/**
	 * A request for BUTTON_NEUTRAL returns the positive button instead. The dialogs in
	 * showReloadPage ask for "neutral" and so attach their dismiss handlers to the positive
	 * button.
	 */
	public static View getAlertDialogButton(AlertDialog alertDialog,int buttonId){
		if(buttonId == AlertDialog.BUTTON_NEUTRAL){
			return alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		}else{
			return alertDialog.getButton(buttonId);	
		}		
	}
	 
	public static void customizeTextInAlertDialog(AlertDialog alertDialog,Context context){
		if(alertDialog==null){
			return;
		}
		if(alertDialog.findViewById(android.R.id.message) != null){
			((TextView)alertDialog.findViewById(android.R.id.message)).setTypeface(TypefaceManager.getInstance().getTypeface(context, ProximaNovaTextStyle.NORMAL));
			if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1){
				((TextView)alertDialog.findViewById(android.R.id.message)).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			}
		}
		boolean isRtlDirectionApplied = false;
		// The loop covers BUTTON_NEGATIVE (-2) and BUTTON_POSITIVE (-1) only.
		for(int i=AlertDialog.BUTTON_NEGATIVE;i<=AlertDialog.BUTTON_POSITIVE;i++){
			Button button = alertDialog.getButton(i);
			if(button != null){
				button.setTypeface(TypefaceManager.getInstance().getTypeface(context, ProximaNovaTextStyle.SEMI_BOLD));
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					button.setBackgroundDrawable(new ColorDrawable(0));
				}
				// Layout direction is set once, on the parent of the first button found. The
				// buttons share that parent.
				if(!isRtlDirectionApplied && button.getParent() instanceof ViewGroup){
					if(isRTL(context)){
						((ViewGroup)button.getParent()).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
					}else{
						((ViewGroup)button.getParent()).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
					}
					isRtlDirectionApplied = true;
				}
			}
		}
		// getIdentifier returns 0 when no such id exists, so the title is then left unstyled.
		int alertTitleId = context.getResources().getIdentifier("alertTitle", "id", "android"); // This will give you Dialog Title View Id
		if(alertTitleId > 0){
			TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
			if(alertTitle != null){
				alertTitle.setTypeface(TypefaceManager.getInstance().getTypeface(context, ProximaNovaTextStyle.BOLD));
			}
		}
		
	}
	
	/**
	 * Unknown ids return -1, which is not a valid resource id.
	 */
	public static int getThemeColorId(int applicationThemeId) {
		switch (applicationThemeId) {
			case 1:
				if(ZCTheme.INSTANCE.getLayoutType() == 3){
					return R.color.theme_color_one_flat_layout;
				}else {
					return R.color.theme_color_one;
				}
			case 2:
				return R.color.theme_color_two;
			case 3:
				return R.color.theme_color_three;
			case 4:
				return R.color.theme_color_four;
			case 5:
				return R.color.theme_color_five;
			case 6:
				return R.color.theme_color_six;
			case 7:
				return R.color.theme_color_seven;
			case 8:
				return R.color.theme_color_eight;
			case 9:
				return R.color.theme_color_nine;
			case 10:
				return R.color.theme_color_ten;
			case 1000:
				return R.color.theme_color_custom;
			// Callers must check for -1 before using the result as a color resource.
			default :
				return -1;
		} 
	}
	
	public static int getThemeColor(int applicationThemeId,Context context) {
		Resources res = context.getResources();
		switch (applicationThemeId) {
			case 1:
				if (ZCTheme.INSTANCE.getLayoutType() == 3) {
					return Color.parseColor("#0076FF");
				} else {
					return res.getColor(R.color.theme_color_one);
				}

			case 2:
				return res.getColor(R.color.theme_color_two);
			case 3:
				return res.getColor(R.color.theme_color_three);
			case 4:
				return res.getColor(R.color.theme_color_four);
			case 5:
				return res.getColor(R.color.theme_color_five);
			case 6:
				return res.getColor(R.color.theme_color_six);
			case 7:
				return res.getColor(R.color.theme_color_seven);
			case 8:
				return res.getColor(R.color.theme_color_eight);
			case 9:
				return res.getColor(R.color.theme_color_nine);
			case 10:
				return res.getColor(R.color.theme_color_ten);
			case 1000:
				return res.getColor(R.color.theme_color_custom);
			// -1 as a color int is 0xFFFFFFFF, opaque white, so an unknown id gives white text.
			default :
				return -1;
		}
	}
	
	public static int getThemeColor(Context context){
		// With no current application, theme 1 is used.
		int appThemeId = ZOHOCreator.INSTANCE.getCurrentApplication() != null ? ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor() : 1;
		return getThemeColor(appThemeId, context);
	}
	
	public static void applyThemeColorToAlertDialog(AlertDialog alertDialog,Context context){
		if(alertDialog == null){
			return;
		}
		// context must be an Activity, or this cast throws ClassCastException.
		int currentApplicationThemeColor = ZCBaseUtil.getThemeColor((Activity)context);
		for(int i = AlertDialog.BUTTON_NEGATIVE; i <= AlertDialog.BUTTON_POSITIVE ; i++){
			Button button = alertDialog.getButton(i);
			if(button != null){
				button.setTextColor(currentApplicationThemeColor);
			}
		}
	}

	public static void startOpenUrlIntent(Intent intent,String openURLWindowType,int requestCode,AppCompatActivity appActivity,Fragment fragment,List<ZCSection> componentList){
		ApplicationUIHelper applicationUIHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
		ReportModuleUIHelper reportUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
		FormModuleUIHelper formUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
		PageModuleUIHelper pageHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);

		// formUIHelper must be registered, since it is used without a null check. pageHelper may
		// be absent.
		if(formUIHelper.isBlockOpenURL(fragment)){
			return;
		}
		ZCComponent component = ZOHOCreator.INSTANCE.getCurrentComponent();
		if(pageHelper != null && pageHelper.isOpenURLFromSearchElement(component)){
			component.setNeedToIncludeQueryAlways(true);
		}
		// Reopening the component already on screen is reported back as RESULT_CANCELED with
		// isCancelledOpenUrl. It is sent to the fragment when one is given, otherwise to the
		// activity. requestCode 2701 and section intents skip this check.
		if(requestCode != 2701 && appActivity instanceof ZCBaseActivity && intent != null && !intent.getBooleanExtra("SECTION_OPENURL", false)){
			ZCBaseActivity baseActivity = (ZCBaseActivity)appActivity;
			if(baseActivity.isSameComponentOpenedFromOpenUrl(ZOHOCreator.INSTANCE.getCurrentComponent())){
				Intent intentData = new Intent();
				intentData.putExtra("isCancelledOpenUrl", true);
				if(fragment != null){
					fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, intentData);
				}else{
					baseActivity.onActivityResult(requestCode, Activity.RESULT_CANCELED, intentData);
				}
				return;
			} 
		}
		
		// A null or empty window type falls back to "Same window".
		if(openURLWindowType == null || openURLWindowType.isEmpty()){
			openURLWindowType = "Same window";	
		}
		
		if(intent!=null && !intent.getBooleanExtra("SECTION_OPENURL", false)){
			intent.putExtra("isComponentOpenedFromOpenUrl", true);
			intent.putExtra("OpenUrl window type", openURLWindowType);
		}
		
		// intent must be non-null from here on, since it is dereferenced without a check.
		if(openURLWindowType.equalsIgnoreCase("Same window") || openURLWindowType.equalsIgnoreCase("Parent window") || openURLWindowType.equalsIgnoreCase("same-window")){ 
			
			String windowType = appActivity.getIntent().getStringExtra("OpenUrl window type");
			// The new-window flag carries forward: once any ancestor opened as "New window" or
			// "iframe", every later same-window open keeps it true.
			intent.putExtra("Was opened as new window", appActivity.getIntent().getBooleanExtra("Was opened as new window", false) || "New window".equals(windowType) || "iframe".equals(windowType));
			// The helpers are asked in order: form, application, report. The first one that
			// handles the intent ends the call. Only when none does is the current activity
			// replaced.
			if(formUIHelper.handleSameWindowOpenUrl(appActivity, intent,openURLWindowType, requestCode)){
				return;
			} 
			//Launch the section
			if(!intent.getBooleanExtra("SECTION_OPENURL", false) && applicationUIHelper.handleSameWindowOpenURL(appActivity, intent, componentList,openURLWindowType)){
				return;
			}
			if(reportUIHelper.handleSameWindowOpenUrl(appActivity, intent, openURLWindowType)){
				return;
			}
			setResultForOpenUrlInPopupSameWindow(openURLWindowType, appActivity);
			appActivity.startActivity(intent);
			appActivity.finish();
		}else{
			if(openURLWindowType.equalsIgnoreCase("Popup window")){
				intent.putExtra("openAsPopup", true);
			}

			// startActivityForResult goes through the fragment when one is given, so its own
			// onActivityResult receives the result.
			if(fragment!=null){
				fragment.startActivityForResult(intent, requestCode);
			}else{
				appActivity.startActivityForResult(intent, requestCode);
			}
		}
	}
	

	/**
	 * A query passes only if one &-separated part, after trimming and lowercasing, equals
	 * zc_loadin=dialog exactly. "a=1& ZC_LoadIn=Dialog" gives true, while "zc_loadin=dialog2"
	 * gives false.
	 */
	public static boolean isQueryHasPopupWindowParam(String query){
		if(!TextUtils.isEmpty(query)){
			String[] params = query.split("&");
			for(int i=0;i<params.length;i++){
				if(params[i].trim().toLowerCase().equals("zc_loadin=dialog")){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * This returns true if any tag-like "<...>" appears, and quoted parts may contain '>'.
	 * "<b>x</b>" gives true, "a < b" gives false, and "1<2>3" gives true. Null gives false.
	 */
	public static boolean isHTMLString(String text) {
		boolean result = false;
		Pattern pattern = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");
		if(text != null){
			Matcher matcher = pattern.matcher(text);
			result = matcher.find();
		}
		return result;
	}

}
