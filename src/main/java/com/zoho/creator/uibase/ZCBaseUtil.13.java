package com.zoho.creator.uibase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents.Insert;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;
import com.zoho.creator.uibase.interfaces.ZiaSearchHelper;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Style;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ZCBaseUtil {
	public static AlertDialog dialog;
	public static final Style INFINITE;
	public static AppCompatActivity activity;

	/**
	 * Only the alpha is scaled; RGB is kept. E.g. alpha 255 with ratio 0.5 gives Math.round(127.5)
	 * = 128.
	 */
	public static int getColorWithAlpha(int color, float ratio) {
		int newColor = 0;
		int alpha = Math.round(Color.alpha(color) * ratio);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		newColor = Color.argb(alpha, r, g, b);
		return newColor;
	}
	
	public static void showReloadPageForKotlinCoroutine(final Context context,final RelativeLayout exceptionContainerView,final ZCException exception,final AsyncProperties asyncProperties) {
		final UIProjectHelper uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper.class);
		if (exception.getType() == 9) {
			showAlertDialog(context, exception.getMessage(), "");
		} else if (exception.getType() == 5) {
			if(asyncProperties.isShowAlertDialogForErrorOccurredCase()) {
				// This local dialog shadows the static field; the static one is not touched.
				final AlertDialog dialog = showAlertDialog(context, exception.getMessage(), "");
				getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if(asyncProperties.isFinishActivityWhileCancelingErrorReporting()) {
							if(context instanceof ZCBaseActivity) {
								((ZCBaseActivity)context).finish();
							}
						}
					}
				});
			} else if (exceptionContainerView != null) {
				exceptionContainerView.setVisibility(View.VISIBLE);
				TextView errorTextView = (TextView) exceptionContainerView
						.findViewById(R.id.textviewtodisplaymessage);
				errorTextView.setText(exception.getMessage());
			}
		} else if(exception.getType() == 502) {
			if(exceptionContainerView != null) {
				TextView errorTextView = (TextView) exceptionContainerView
						.findViewById(R.id.exception_msgs);
				errorTextView.setText(exception.getMessage());
				exceptionContainerView.setVisibility(View.VISIBLE);
				exceptionContainerView.findViewById(R.id.msg_container).setVisibility(View.VISIBLE);
			} else {
				return;
			}
		} else if(exception.getType() == 1 && (asyncProperties.getNetworkErrorType() == 701 || asyncProperties.getNetworkErrorType() == 702)) {
			// 701: report the network error as a toast, 702: report it in a dialog
			if(asyncProperties.getNetworkErrorType() == 701) {
				ZCToast zcToast = ZCToast.makeText(context, exception.getMessage(), 1);
				zcToast.show();
			} else if(asyncProperties.getNetworkErrorType() == 702) {
				final AlertDialog dialogToDisplayErrorMessage = showAlertDialog(context, exception.getMessage(), "");
				getAlertDialogButton(dialogToDisplayErrorMessage, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialogToDisplayErrorMessage.dismiss();
					}
				});
			}
		} else if (!asyncProperties.isShowCrouton()) {
			// This branch dereferences exceptionContainerView without a null check, so callers
			// must pass a container when croutons are off.
			uiProjectHelper.onErrorOccurredForKotlinCoroutine(context, exception);
			final Button reportIssue = (Button) exceptionContainerView
					.findViewById(R.id.btnReportThisIssue);
			final ProximaNovaTextView tryAgainButton = (ProximaNovaTextView) exceptionContainerView
					.findViewById(R.id.imageViewReloadForNetwork);
			TextView networkaErrormessage = (TextView) exceptionContainerView
					.findViewById(R.id.networkerrormessage);
			networkaErrormessage.setText(exception.getMessage());
			exceptionContainerView.setVisibility(View.VISIBLE);
			if(exception.getType() == 2) {
				reportIssue.setVisibility(View.VISIBLE);
				tryAgainButton.setVisibility(View.GONE);
				reportIssue.setText(context.getResources().getString(R.string.commonerror_reportthisissue));
			}
			// Type 6 replaces the message with one naming the current component and hides both
			// buttons.
			if(exception.getType() == 6) {
				ZCComponent component=ZOHOCreator.INSTANCE.getCurrentComponent();
				TextView textview=(TextView)exceptionContainerView.findViewById(R.id.networkerrormessage);
				textview.setText(context.getResources().getString(R.string.cannot_be_accessed,component.getComponentName()));
				reportIssue.setVisibility(View.GONE);
				tryAgainButton.setVisibility(View.GONE);
			}
			// Type 3 swaps the normal message for the license message and shows the upgrade
			// button.
			if (exception.getType() == 3) {
				reportIssue.setVisibility(View.GONE);
				exceptionContainerView.findViewById(
						R.id.btnSubscribeProfessional).setVisibility(
						View.VISIBLE);
				exceptionContainerView.findViewById(
						R.id.btnSubscribeProfessional).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								String upgradeUrl = ZOHOCreator
										.getCreatorUpgradeURL();
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setData(Uri.parse(upgradeUrl));
								context.startActivity(intent);
							}
						});
				exceptionContainerView.findViewById(R.id.networkerrormessage)
						.setVisibility(View.GONE);
				TextView licenseErrorMsg = (TextView) exceptionContainerView
						.findViewById(R.id.networkerrormessageLicenseError);
				licenseErrorMsg.setText(exception.getMessage());
				exceptionContainerView.findViewById(
						R.id.networkerrormessageLicenseError).setVisibility(
						View.VISIBLE);
				exceptionContainerView.findViewById(R.id.trialMesOver)
						.setVisibility(View.VISIBLE);
			}

			// Duration 0 with fill-after dims the button to 20% at once on press and keeps it
			// dimmed until the animation is cleared on release.
			final AlphaAnimation alphanm = new AlphaAnimation(1.0f, (float) 0.2);
			alphanm.setDuration(0);
			alphanm.setFillAfter(true);
			tryAgainButton.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("NewApi")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						tryAgainButton.startAnimation(alphanm);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						tryAgainButton.clearAnimation();
					}
					// Returning false leaves the event unconsumed, so the click listener below
					// still fires.
					return false;
				}
			});
			tryAgainButton.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("MissingPermission")
				public void onClick(View v) {
					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					// Retry runs only with a connected active network; otherwise the tap does
					// nothing.
					if(networkInfo !=null && networkInfo.isConnected()) {
						asyncProperties.getRetryFun().invoke();
					}
				}
			});
			reportIssue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					uiProjectHelper.reportErrorForKotlinCoroutine(context, exception);
				}
			});
			// For type 1 with loader type 1000, the page just filled in is hidden again unless a
			// reload page is already showing.
			if (exception.getType() == 1 && getLoaderType() == 1000 && !asyncProperties.isReloadPageIsAlreadyShowing()) {
				exceptionContainerView.setVisibility(View.GONE);
			}
			if (uiProjectHelper.isSkipErrorReporting()) {
				reportIssue.setVisibility(View.GONE);
			}
		} else {

			// Type 2 asks the user to report unless reporting is skipped; every other type shows a
			// crouton that stays until dismissed.
			if (exception.getType() == 2 && !uiProjectHelper.isSkipErrorReporting()) {
				final AlertDialog dialog = showAlertDialogWithPositiveAndNegativeButtons(
						context, "", exception.getMessage()+"\n"+context.getResources().getString(R.string.generalinfo_errormessage_reportissue),
						context.getResources().getString(R.string.ui_label_ok));
				getAlertDialogButton(dialog, AlertDialog.BUTTON_POSITIVE)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								uiProjectHelper.reportErrorForKotlinCoroutine(context, exception);
								dialog.dismiss();
							}
						});
		        getAlertDialogButton(dialog, AlertDialog.BUTTON_NEGATIVE)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancelling may also close the hosting activity, but only when the
						// context is an Activity.
						if(asyncProperties.isFinishActivityWhileCancelingErrorReporting()) {
							if(context instanceof Activity) {
								((Activity) context).finish();
							}
						}
						dialog.dismiss();
					}
				});

			} else {
				showCrouton(exception.getMessage(), INFINITE, Configuration.DEFAULT, context);
			}
		
		}

	}
	
	public static void shareText(Context context, CharSequence textToShare) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.removeExtra(Intent.EXTRA_TEXT);
		sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
		context.startActivity(Intent.createChooser(sendIntent, null));
	}
	
	public static void startSendMailIntent(Context context,
			CharSequence subject, String recipient, CharSequence content) {
		Intent emailIntent = new Intent(Intent.ACTION_VIEW);
		// Subject, body and recipient are concatenated into the mailto URI as given.
		Uri data = Uri.parse("mailto:?subject=" + subject + "&body=" + content
				+ "&to=" + recipient);
		emailIntent.setData(data);
		try {
			context.startActivity(emailIntent);
		} catch (ActivityNotFoundException e) {

		}
	}
	
	public static void copyContentToClipboard(Context context,
			CharSequence content, String toastMessage) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("content", content);
		// Any failure while copying is swallowed, and then no toast is shown.
		try {
			clipboard.setPrimaryClip(clip);
			// The confirmation toast appears only for a non-empty message.
			if (!TextUtils.isEmpty(toastMessage)) {
				ZCToast copyContentMessage = ZCToast.makeText(context,
						toastMessage, 0);
				copyContentMessage.show();
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Uses the static activity; does nothing while it is null, and silently does nothing if no
	 * contacts app exists.
	 */
	public static void startAddToContactsIntent(String email, String phoneNumber) {
		if(activity == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		intent.putExtra(Insert.EMAIL, email).putExtra(
				Insert.PHONE, phoneNumber);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			
		}
	}
	
	public static int getNavigationBarHeight(Context context) {
	    Resources resources = context.getResources();
	    int result = 0;
	    int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
	    // Returns 0 when the platform defines no navigation_bar_height dimension.
	    if (resourceId > 0) {
	        result = resources.getDimensionPixelSize(resourceId);
	    }
	    return result;
	}
	
	private static ZiaSearchHelper getZiaSearchHelper() {
		return ZCBaseDelegate.getHelper(UIProjectHelper.class).getZiaSearchHelper();
	}

	
	public static boolean assertZiaSearchAppInstallation() {
		return getZiaSearchHelper().assertZiaSearchAppInstallation();
	}
	
	public static boolean isZiaSearchEnabled() {
		return getZiaSearchHelper().isZiaSearchEnabled();
	}
	
	public static void doZiaSearch(String queryText) {
		getZiaSearchHelper().doZiaSearch(queryText);
	}
	
	public static boolean isRTL(Context context) {
		// Layout direction exists only from API 17; earlier versions are always treated as
		// left-to-right.
		if (Build.VERSION.SDK_INT >= 17) {
			boolean isRTL = (context.getResources().getConfiguration()
					.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? true
					: false;
			return isRTL;
		}
		return false;
	}

	public static boolean isRTL(final View view) {
		boolean isRTL = false;
		if (Build.VERSION.SDK_INT >= 17) {
			// True when either the view itself or its context's configuration is right-to-left.
			isRTL = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
					|| isRTL(view.getContext());
		}
		return isRTL;
	}

	
	public static class JavaScriptInterface {

		Context mContext = null;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		/**
		 * Callable from page JavaScript; the text is passed on to the form helper for notes
		 * fields.
		 */
		@JavascriptInterface
		public void loadUrl(String text) throws ZCException {
			FormModuleUIHelper formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
			formModuleUIHelper.doHandlingForNotesField(mContext, text);
		}
	}

	public static String getLayoutDirectionForWebView(Context context) {
		if (ZCBaseUtil.isRTL(context)) {
			return "rtl";
		} else {
			// "auto" lets the page content decide its direction rather than forcing left-to-right.
			return "auto";
		}
	}

	public static void setLayoutDirectionInContext(Context context) {
		// Direction is taken from the application context, not from the given context.
		setLayoutDirectionInContext(context,isRTL(context.getApplicationContext()));
	}

	public static void setLayoutDirectionInContext(Context context,boolean isRTL) {
		if(Build.VERSION.SDK_INT >= 17) {
			android.content.res.Configuration configuration = context.getResources().getConfiguration();
			if(isRTL) {
				// An Arabic locale is right-to-left, which sets the configuration's direction to
				// RTL; null resets it to left-to-right.
				configuration.setLayoutDirection(new Locale("ar"));
			} else {
				configuration.setLayoutDirection(null);
			}
		}
	}

	/**
	 * Returns only 0 or 1: any value above 500 gives 1, so 500 gives 0 and 501 gives 1.
	 */
	public static int roundOffValueToSecondsFromMilliseconds(int value) {
		if(value > 500) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Playback state is static and shared by every SeekBarForPlaying, so only one recording can be
	 * tracked at a time.
	 */
	static int pro, increasecount, decreasecount, tmp;
	static boolean play, pausePlaying;
	static Handler handler;
	static MediaPlayer mPlayer;
	static SeekBar.OnSeekBarChangeListener seekBarOnSeekChangeListener;

	static class SeekBarForPlaying {
		SeekBar seekBarForPlayBack = null;
		TextView increasingTimerValue = null;
		TextView decreasingTimerValue = null;
		Activity activityContext=null;
		ProximaNovaTextView playOrPauseImageview = null;
		public SeekBarForPlaying(ProximaNovaTextView increasingTimerValue,
								 ProximaNovaTextView decreasingTimerValue, SeekBar seekBar,
								 ProximaNovaTextView playOrPauseImageview,Activity activityContext) {
			this.increasingTimerValue = increasingTimerValue;
			this.decreasingTimerValue = decreasingTimerValue;
			seekBarForPlayBack = seekBar;
			this.playOrPauseImageview = playOrPauseImageview;
			this.activityContext=activityContext;
		}

		// Advances the seek bar every 100 ms and updates the elapsed/remaining timers once per second
		Runnable moveSeekBarThreadForPlaying = new Runnable() {
			public void run() {
				pro += 100;
				tmp++;
				if (tmp == 10) {
					tmp = 0;
					increasecount++;
					decreasecount++;
					// Elapsed time as m:ss, e.g. increasecount 75 gives 75000 ms, 1 minute and 75
					// - 60 = 15 seconds, shown as "1:15".
					increasingTimerValue.setText(String.format("%01d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(increasecount*1000),
							TimeUnit.MILLISECONDS.toSeconds(increasecount*1000)
									- TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(increasecount*1000))));


					// Remaining time is max minus whole elapsed seconds, e.g. max 90000 with
					// decreasecount 15 gives 75000 ms, shown as "1:15".
					decreasingTimerValue
							.setText(String
									.format("%01d:%02d",
											TimeUnit.MILLISECONDS
													.toMinutes(seekBarForPlayBack.getMax() - decreasecount*1000),
											TimeUnit.MILLISECONDS
													.toSeconds(seekBarForPlayBack
															.getMax() - decreasecount*1000)
													- TimeUnit.MINUTES
													.toSeconds(TimeUnit.MILLISECONDS
															.toMinutes(seekBarForPlayBack
																	.getMax() - decreasecount*1000))));
				}
				// The listener is set again on every tick, so replacing
				// seekBarOnSeekChangeListener takes effect on the next tick.
				seekBarForPlayBack.setOnSeekBarChangeListener(seekBarOnSeekChangeListener);
				seekBarForPlayBack.setProgress((int) pro);
				// Rescheduling stops when paused or when the end is reached, so a paused chain
				// must be restarted through removeCallBacksAndStart.
				if (!pausePlaying) {
					if (pro < seekBarForPlayBack.getMax()) {
						handler.postDelayed(this, 100);
					}

				}
				// At the end the bar and timers are reset to show the full duration, the icon goes
				// back to play, and the player is stopped and released once and nulled so it is
				// not released again.
				if (pro >= seekBarForPlayBack.getMax()) {
					tmp = 0;
					pro = 0;
					play = false;
					seekBarForPlayBack.setProgress(0);
					increasingTimerValue.setText(String.format("%01d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(0),
							TimeUnit.MILLISECONDS.toSeconds(0) - TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(0))));

					decreasingTimerValue.setText(String.format("%01d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(seekBarForPlayBack
									.getMax()),
							TimeUnit.MILLISECONDS.toSeconds(seekBarForPlayBack
									.getMax())
									- TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(seekBarForPlayBack
													.getMax()))));
					playOrPauseImageview
							.setText(activityContext
									.getString(R.string.icon_play));
					if (mPlayer != null) {
						mPlayer.stop();
						mPlayer.release();
						mPlayer = null;
					}
				}
			}
		};

		/**
		 * Pending ticks are removed before posting, so only one chain runs; two chains would
		 * advance the bar twice as fast. handler must be assigned before this is called.
		 */
		void removeCallBacksAndStart() {
			handler.removeCallbacks(moveSeekBarThreadForPlaying);
			handler.post(moveSeekBarThreadForPlaying);
		}

	}
}
