/*
 * Resolves a customer portal from a typed, stored, intent-supplied or deep-linked portal
 * identifier, signs the user in, and then opens ApplicationDashBoardActivity. onCreate inflates
 * the portal stub and calls doCustomerPortalWork, which wires the identifier field, its
 * domain-suggestion list and the sign-in controls, and starts a ZCAsyncTask once an identifier or
 * stored portal details exist. This activity is the task's invoker: doInBackground looks up the
 * portal, trying other regional domains when the lookup reports an invalid portal, logs in with a
 * token read from WebView cookies, and loads the application's sections. onPostExecute then shows
 * an error, shows a sign-in page or OAuth button, or starts the dashboard. State passes between
 * these steps through fields such as portalAppId, authtoken, respHashMap and navTask, through
 * static ZOHOCreator setters, and through the "CUSTOMERPORTAL" and "Login" shared preferences.
 */
package com.dalbetix.daaaasi;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.DetailViewListActivity;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.CustomProgressBar;
import com.zoho.creator.uibase.LoadWebViewActivity;
import com.zoho.creator.uibase.ProximaNovaButton;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.ZCToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class SplashScreenForCustomerPortal extends ZCBaseActivity implements ZCTaskInvokerExtended {

	/**
	 * Portal identifier as typed, stored under MOBILEAPPID or taken from an intent or deep link;
	 * it is passed to ZOHOCreator.getPortalDetails and may first lose an "http(s)://" scheme or an
	 * "EU-" prefix.
	 */
	private String portalAppId;
	private ProximaNovaTextView portalErrorTextView;
	private ProximaNovaTextView signUpTextView;
	private ProximaNovaTextView loginTextView;
	private ProximaNovaTextView forgotPasswordTextView;
	private WebView wvLoginPage;
	private CustomProgressBar portalProgressBar;
	private RelativeLayout splashWebViewLayout;
	/**
	 * Set the first time onSuccess switches to the progress view with a token, so later page
	 * starts that also carry a token do not start the post-login task again.
	 */
	private boolean opened;
	/**
	 * Sign-in page for the non-OAuth flow; set in doCustomerPortalWork and reset to the portal
	 * login URL in onPostExecute before it is loaded into wvLoginPage.
	 */
	private String signInUrl;
	/**
	 * Bundle handed over by DeepLinkingUtil when it redirects to login; onPostExecute uses it to
	 * pick the first screen and merges it into the dashboard intent.
	 */
	private Bundle deeplinkingBundle;
	/**
	 * Response of the last portal lookup; onPostExecute reads its "status" and "message" keys, and
	 * "status" equal to "error" selects the error display.
	 */
	private HashMap<String, String> respHashMap;
	/**
	 * Most recent task started from this activity; it is cancelled before a replacement starts and
	 * on back press, so only one lookup is normally in flight.
	 */
	private ZCAsyncTask navTask;
	/**
	 * isPfx, dclbd and dclPfx hold the is_pfx, dcl_bd and dcl_pfx cookie values found by getCookie
	 * and are passed to ZOHOCreator.INSTANCE.login with the token.
	 */
	private String isPfx;
	private String dclbd;
	private String dclPfx;
	/**
	 * Token read from sign-in cookies by getCookie; a non-empty value makes onSuccess start the
	 * post-login task and makes doInBackground take the login branch.
	 */
	private String authtoken;
	/**
	 * Both flags are copied from ZCreatorApplication when the activity is constructed and then
	 * select between the customized single-portal layout and the layout where the user types a
	 * portal identifier.
	 */
	private boolean isCustomizedPortalApp = ZCreatorApplication.isCustomizedPortalApp;
	private boolean isPortalDetailsFromFile = ZCreatorApplication.isPortalDetailsFromFile;
	/**
	 * Id of the layout passed to ZCBaseUtil.dismissProgressBar; it starts as
	 * relativelayout_progressbar and switches to customerPortal_progressbar once a lookup is
	 * scheduled.
	 */
	private int progressBarId;
	private int reloadPageId;
	private boolean isShowCrouton;
	/**
	 * Set to true in doCustomerPortalWork and passed to every task through
	 * setHideCroutonIfCroutonEnabled.
	 */
	private boolean hideCroutonIfCroutonEnabledInPortal = false;
	private String portalAppDisplayName;
	/**
	 * Guards changeLoginLayoutForIndividualPortalApp so the login layout switch runs at most once,
	 * whichever of onPostExecute or the failure handler reaches it first.
	 */
	private boolean isIndividualPortalLayoutChanged = false;
	/**
	 * Guards the move of the identifier field to the top of the screen, animated or not, so it
	 * happens at most once.
	 */
	private boolean isPortalLoginFirstLayoutLayoutChanged = false;
	/**
	 * Domain endings offered as completions, with the device's country code added by
	 * addLocalDomainToPortalSuggestions; tempPortalURLSuggestions is the filtered subset and is
	 * the list the suggestion adapter reads.
	 */
	private List<String> portalURLSuggestions = null;
	private List<String> tempPortalURLSuggestions = null;
	/**
	 * Portal background color from ZCPortal, "#FFFFFF" by default; parsed with Color.parseColor,
	 * which throws on malformed text, hence the try blocks around some uses.
	 */
	private String portalScreenBgColorCode = "#FFFFFF";
	/**
	 * Whether the portal allows self sign-up; onPageFinished shows the sign-up link only when it
	 * is true.
	 */
	private boolean selfSignUp = false;
	/**
	 * When non-null, onPostExecute copies its "Client_ID" and "Client_Secret" entries into the
	 * current ZCPortal.
	 */
	private HashMap<String, String> portalOAuthDetails;
	/**
	 * Set when section loading fails with exception type 1 (without a token) or type 2, and passed
	 * to the dashboard as IS_PORTAL_SECTION_LIST_FETCH_NEEDED.
	 */
	private boolean isNetworkErrorOccurredInPortalSectionListFetch;
	/**
	 * Message of a type 5 exception from section loading, passed to the dashboard as
	 * ERROR_MESSAGE_INDIVIDUAL_APP.
	 */
	private String errorMessageForIndividualApp;
	/**
	 * Container of the OAuth sign-in button; it is shown only when OAuth is enabled and no user
	 * exists, and tapping it opens the account chooser.
	 */
	private LinearLayout signInContainerLayout;
	
	/**
	 * Sets up locale, database helper and referral check before any layout work, then builds the
	 * portal screen; doCustomerPortalWork may schedule the first lookup.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFixedFontScale = true;
		ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
		ZCBaseUtil.setAppStarted(true);
		// The device locale is stored before changeLang so other code can read it; for locales
		// starting with "zh" the country is kept ("zh_TW" rather than "zh"), otherwise only the
		// language code is applied.
		ZOHOCreator.setDeviceLocale(Resources.getSystem().getConfiguration().locale);
		if (Resources.getSystem().getConfiguration().locale.toString().startsWith("zh")) {
			MobileUtil.changeLang(Resources.getSystem().getConfiguration().locale.getLanguage() + "_"
					+ Resources.getSystem().getConfiguration().locale.getCountry(), this);
		} else {
			MobileUtil.changeLang(ZOHOCreator.getDeviceLocale().getLanguage(), this);
		}
		
		setContentView(R.layout.zoho_box_start_screen);
		
		// A new RecordsDBHelper replaces one that is missing or whose tables were all deleted, so
		// later section loading has a usable store.
		if (ZOHOCreator.INSTANCE.getRecordDBHelper() == null || ZOHOCreator.INSTANCE.getRecordDBHelper().isAllTablesDeleted()) {
			ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(this));
		}
		
		// The referral check runs while IS_APP_INVITATION_CHECKED_FROM_PLAYSTORE is still false in
		// "CreatorAppPref".
		if (!getSharedPreferences("CreatorAppPref", Activity.MODE_PRIVATE).getBoolean("IS_APP_INVITATION_CHECKED_FROM_PLAYSTORE", false)) {
			AppInviteUtil.checkReferralCodeFromPlaystore(this);
		}
		
		// The portal views are inflated here, before doCustomerPortalWork and
		// setClickListenerForExtraViewInPortal look them up with findViewById.
		ViewStub stub = (ViewStub) findViewById(R.id.zoho_box_start_screen_portal_view_stub);
		stub.inflate();
		doCustomerPortalWork();
		setClickListenerForExtraViewInPortal();
	}
	
	/**
	 * Builds the portal screen and wires its listeners, then decides whether to start a lookup.
	 * With no stored link name or shared-by and no identifier, it stops after handing any deep
	 * link to initializeDeeplinkingUtil; otherwise it restores the identifier and, after 300 ms,
	 * runs either the deep-link handler or navTask.
	 */
	public void doCustomerPortalWork() {
		
		ZCPortal zcPortal = ZOHOCreator.INSTANCE.getZCPortal();
		// Empty defaults, not null, so the length checks near the end of this method work when no
		// ZCPortal is stored.
		String portalAppLinkName = "";
		String portalSharedBy = "";
		String customerPortalSignInLayoutHeaderText = "";
		if (zcPortal != null) {
			portalAppId = zcPortal.getPortalURL();
			portalScreenBgColorCode = zcPortal.getScreenBgColor();
			portalAppDisplayName = zcPortal.getAppDisplayName();
			portalAppLinkName = zcPortal.getAppLinkName();
			portalSharedBy = zcPortal.getSharedBy();
			selfSignUp = zcPortal.isSelfSignUp();
			customerPortalSignInLayoutHeaderText = zcPortal.getTextToShownInHeader() != null ? zcPortal.getTextToShownInHeader() : "";
		}

		// Completion endings offered while the identifier is typed; the device country ending is
		// appended a few lines below.
		portalURLSuggestions = new ArrayList<String>() {
			{
				add(".zohocreatorportal.com");
				add(".zohocreator.com/portal/");
				add(".com");
				add(".org");
				add(".net");
				add(".edu");
				add(".gov");
			}
		};
		tempPortalURLSuggestions = new ArrayList<String>();
		hideCroutonIfCroutonEnabledInPortal = true;

		LinearLayout customerPortalLayout = (LinearLayout) findViewById(R.id.customerportallayout);
		RelativeLayout individualPortalAppNameSplashLayout = (RelativeLayout) findViewById(R.id.customerportalAppNameSplashLayout);
		LinearLayout customerPortalScrollViewTopChildLayout = (LinearLayout) findViewById(R.id.customerPortalScrollViewTopChildLayout);
		LinearLayout individualPortalLogoLayout = (LinearLayout) findViewById(R.id.customerPortalSplashLayoutLogoLayout);
		ImageView customerPortalLogoTopImageView = (ImageView) findViewById(R.id.customerPortalSplashLayoutLogoImageView);
		ProximaNovaTextView customerPortalAppDisplaNameTextView = (ProximaNovaTextView) findViewById(R.id.customerPortalAppDisplaNameTextView);
		ProximaNovaTextView customerPortalSplashLayoutIconDisplayName = (ProximaNovaTextView) findViewById(R.id.individualPortalSplashLayoutIconDisplayName);
		portalProgressBar = (CustomProgressBar) findViewById(R.id.portalProgressBar);
		wvLoginPage = (WebView) findViewById(R.id.splash_login_view);
		signInContainerLayout = (LinearLayout) findViewById(R.id.signin_btn_container);
		CookieManager cookieManager = CookieManager.getInstance();
		
		// From API 21 third-party cookies must be allowed per WebView, so sign-in cookies set by
		// the accounts pages reach the CookieManager that getCookie reads.
		if (Build.VERSION.SDK_INT >= 21) {
			cookieManager.setAcceptThirdPartyCookies(wvLoginPage, true);
		}
		
		splashWebViewLayout = (RelativeLayout) findViewById(R.id.splash_webview);
		portalErrorTextView = (ProximaNovaTextView) findViewById(R.id.customerPortalErrorTextView);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float scale = metrics.density;
		addLocalDomainToPortalSuggestions();
		
		setProgressBarId(R.id.relativelayout_progressbar);
		LinearLayout portalIdLayout = (LinearLayout) findViewById(R.id.portalidlayout);
		LinearLayout portalTextLayout = portalIdLayout;
		portalTextLayout.setFocusable(true);
		portalTextLayout.setFocusableInTouchMode(true);
		
		ScrollView individualPortalScrollView = (ScrollView) findViewById(R.id.individualCustomerPortalScrollView);
		
		if (isCustomizedPortalApp) {
			individualPortalScrollView.setVisibility(View.VISIBLE);
			portalErrorTextView = (ProximaNovaTextView) findViewById(R.id.individualCustomerPortalErrorTextView);
		}
		// The sign-in WebView container is moved into the scrolling child layout so it scrolls
		// with the other portal views.
		customerPortalLayout.removeView(splashWebViewLayout);
		customerPortalScrollViewTopChildLayout.addView(splashWebViewLayout);
		
		SharedPreferences customerportalPref = getSharedPreferences("CUSTOMERPORTAL", Activity.MODE_PRIVATE);
		
		// AUTHGEN in "CUSTOMERPORTAL" marks an earlier successful sign-in; then only the app-name
		// splash is shown instead of the identifier entry.
		if (customerportalPref.getBoolean("AUTHGEN", false)) {
			individualPortalAppNameSplashLayout.setVisibility(View.VISIBLE);
		} else {
			ProximaNovaTextView closeLayout = (ProximaNovaTextView) findViewById(R.id.portalAppIdCloseImageView);
			closeLayout.setText(getString(R.string.icon_close));
			customerPortalLayout.setVisibility(View.VISIBLE);
			portalTextLayout.setVisibility(View.VISIBLE);
		}

		// An identifier arriving in the intent replaces the stored portal, so stored data is
		// cleared first and the new identifier is written afterwards; in the reverse order
		// clearCustomerPortalStoredData would blank MOBILEAPPID again.
		if (getIntent().hasExtra("CUSTOMERPORTALMOBILEAPPID") && !isPortalDetailsFromFile) {
			clearCustomerPortalStoredData();
		}

		if (!isPortalDetailsFromFile && getIntent().hasExtra("CUSTOMERPORTALMOBILEAPPID")) {
			
			portalAppId = getIntent().getStringExtra("CUSTOMERPORTALMOBILEAPPID");
			SharedPreferences.Editor editor = customerportalPref.edit();
			editor.putString("MOBILEAPPID", portalAppId);
			editor.commit();
		}

		ProximaNovaEditText portalEditText = (ProximaNovaEditText) findViewById(R.id.appidedittext);

		// Portal details fixed by a file: the field shows the app display name and cannot be
		// focused or long-pressed, so the identifier cannot be edited.
		if (isPortalDetailsFromFile) {
			portalEditText.setText(portalAppDisplayName);
			portalEditText.setFocusable(false);
			portalEditText.setFocusableInTouchMode(false);
			portalEditText.setLongClickable(false);
		} else {
			portalEditText.setText(customerportalPref.getString("MOBILEAPPID", ""));

			// A non-empty identifier from ZCPortal or the intent wins over the MOBILEAPPID value
			// set just above.
			if (portalAppId != null && portalAppId.length() > 0) {
				portalEditText.setText(portalAppId);
			}
		}

		signUpTextView = (ProximaNovaTextView) findViewById(R.id.portal_sign_up);
		forgotPasswordTextView = (ProximaNovaTextView) findViewById(R.id.portal_forgot_password);
		loginTextView = (ProximaNovaTextView) findViewById(R.id.login_text);

		// The labels are wrapped in anchor markup to look like links; taps are handled by the
		// click listeners set further down, not by the href values.
		forgotPasswordTextView.setText(Html.fromHtml("<a href=\"forgotpassword\">" +
				getResources().getString(R.string.customerportal_label_forgotpassword) + "</a>"));
		signUpTextView.setText(Html.fromHtml("<a href = \"google\">" +
				getResources().getString(R.string.customerportal_label_signup) + "</a>"));

		// Customized single-portal app: the identifier entry is hidden and a logo and header
		// layout is prepared instead.
		if (isCustomizedPortalApp) {
			portalTextLayout.setVisibility(View.GONE);
			loginTextView.setTextSize(18);

			((MarginLayoutParams) loginTextView.getLayoutParams()).bottomMargin = 0;

			customerPortalAppDisplaNameTextView.setVisibility(View.GONE);
			LinearLayout portalLogoLayout = (LinearLayout) findViewById(R.id.portallogolayout);
			portalLogoLayout.setVisibility(View.VISIBLE);

			ImageView logoImage = (ImageView) findViewById(R.id.logo);

			try {
				// The logo is looked up by resource name so it is optional; when getIdentifier
				// returns 0 or throws, the launcher icon is used in both logo views.
				int resId = getResources().getIdentifier("ic_portallogoimage", "drawable", getPackageName());

				if (resId != 0) {
					logoImage.setImageResource(resId);
					customerPortalLogoTopImageView.setImageResource(resId);
				} else {
					logoImage.setImageResource(R.mipmap.ic_launcher);
					customerPortalLogoTopImageView.setImageResource(R.mipmap.ic_launcher);
				}

			} catch (Exception e) {
				Log.e("Splash Screen", e.getMessage());
				logoImage.setImageResource(R.mipmap.ic_launcher);
				customerPortalLogoTopImageView.setImageResource(R.mipmap.ic_launcher);
			}
			ImageView extraLogoImage = (ImageView) findViewById(R.id.portalExtraLogoImageView);
			extraLogoImage.setVisibility(View.GONE);

			TextView customerPortalSignInLayoutHeaderTextView = (ProximaNovaTextView) findViewById(R.id.individualPortalLoginHeader);
			TextView customerPortalSplashLayoutLogoDisplayNameTextView = (ProximaNovaTextView) findViewById(R.id.individualPortalIconDisplayName);
			if (zcPortal != null) {
				if (zcPortal.isAppDisplayNameHaveToShowBelowIcon()) {
					customerPortalSplashLayoutLogoDisplayNameTextView.setVisibility(View.VISIBLE);
					customerPortalSplashLayoutLogoDisplayNameTextView.setText(portalAppDisplayName);

					customerPortalSplashLayoutIconDisplayName.setText(portalAppDisplayName);
					customerPortalSplashLayoutIconDisplayName.setVisibility(View.VISIBLE);
				}
				
				// When the portal asks for the icon background to match the portal color, the logo
				// area, portal layout and app-name splash all take portalScreenBgColorCode.
				if (zcPortal.isAppIconBgColorSameAsPortalBgColor()) {
					if (portalScreenBgColorCode != null && portalScreenBgColorCode.length() > 0) {
						RelativeLayout portalLogoBgRelativeLayout = (RelativeLayout) findViewById(R.id.portallogolay);
						portalLogoBgRelativeLayout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
						customerPortalLayout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
						individualPortalAppNameSplashLayout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
					}
				}
				
				customerPortalSignInLayoutHeaderTextView.setTextSize(zcPortal.getHeaderTextSize());
			} else {
				customerPortalSignInLayoutHeaderTextView.setTextSize(18);
			}
			
			customerPortalSignInLayoutHeaderTextView.setText(customerPortalSignInLayoutHeaderText);
			// Any non-white background gets white header text so it stays readable, e.g. "#1A73E8"
			// gives white while "#ffffff" keeps the default color.
			if (portalScreenBgColorCode != null && portalScreenBgColorCode.length() > 0 && 
					!portalScreenBgColorCode.equalsIgnoreCase("#FFFFFF")) {
				customerPortalSignInLayoutHeaderTextView.setTextColor(Color.WHITE);
				
			}
			// The header starts hidden; the individual-app login layout methods show it later only
			// when it has text.
			customerPortalSignInLayoutHeaderTextView.setVisibility(View.GONE);
			// Sizes are dp values times density; at density 2.0 the header gets 20 px side and 10
			// px bottom padding, and the scroll child 20 px top and 40 px bottom padding.
			int padding = (int) (10 * scale);
			customerPortalSignInLayoutHeaderTextView.setPadding(padding, 0, padding, (int) (5 * scale));
			customerPortalScrollViewTopChildLayout.setPadding(0, padding, 0, (int) (20 * scale));

			
			portalTextLayout.setVisibility(View.GONE);
			MarginLayoutParams loginWebViewLayoutParams = (MarginLayoutParams) splashWebViewLayout
					.getLayoutParams();
			loginWebViewLayoutParams.rightMargin = loginWebViewLayoutParams.leftMargin = (int) (15*scale);
			splashWebViewLayout.setVisibility(View.GONE);
			customerPortalScrollViewTopChildLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	
			// parseColor throws IllegalArgumentException on malformed color text; the header then
			// keeps its default background.
			try {
				if (portalScreenBgColorCode != null && portalScreenBgColorCode.length() > 0) {
					customerPortalSignInLayoutHeaderTextView.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
				}
			} catch (Exception e) {
			}

			if (android.os.Build.VERSION.SDK_INT >= 16)
				splashWebViewLayout.setBackground(getResources().getDrawable(R.drawable.bg_for_bottombar_popup));
			else
				splashWebViewLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_for_bottombar_popup));
			
			// In the complete OAuth flow the entry layout is replaced by the app-name splash.
			if (MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
				customerPortalLayout.setVisibility(View.GONE);
				individualPortalAppNameSplashLayout.setVisibility(View.VISIBLE);
			}

		}
		
		// Manual entry path: an "EU-" prefix in any of the three casings picks the EU creator and
		// accounts domains and is removed, e.g. "EU-acme" becomes "acme"; anything else resets to
		// the default domain pair before the lookup task starts.
		ProximaNovaButton donebtn = (ProximaNovaButton) findViewById(R.id.donebtn);
		donebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (portalEditText.getText() != null) {
					if (portalEditText.getText().toString().length() > 0) {
						
						portalAppId = portalEditText.getText().toString();
						
						if (portalAppId.startsWith("EU-") || portalAppId.startsWith("eu-") || portalAppId.startsWith("Eu-")) {
							// "EU-" alone leaves an empty identifier, so no task is started.
							if (portalAppId.length() > 3) {
								portalAppId = portalAppId.substring(3);
							} else {
								portalAppId = "";
							}
							ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.eu");
							ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
						} else {
							ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com");
							ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com");
						}

						if (portalAppId != null && portalAppId.length() > 0) {
							portalTextLayout.requestFocus();
							hideKeyboard();

							// Any earlier lookup is cancelled so two tasks do not both write
							// respHashMap and the ZOHOCreator portal state.
							if (navTask != null) {
								navTask.cancel(true);
							}
							SharedPreferences.Editor editor = customerportalPref.edit();
							editor.putString("MOBILEAPPID", portalAppId);
							editor.commit();
							navTask = new ZCAsyncTask(SplashScreenForCustomerPortal.this);
							setShowCrouton(true);
							navTask.setShowAlertDialogForErrorOccurredCase(true);
							navTask.setFinishActivityWhileCancelingErrorRepoting(true);
							navTask.setHideCroutonIfCroutonEnabled(hideCroutonIfCroutonEnabledInPortal);
							navTask.execute();
						}
					}
				}
			}

		});
		
		// Opens the separate sign-up screen; the link itself is shown only when selfSignUp is
		// true.
		signUpTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(SplashScreenForCustomerPortal.this, CustomerPortalSignUpActivity.class);
				startActivity(intent);
			}
		});
		// Opens the portal's forgot-password page in LoadWebViewActivity, flagged as the portal
		// forgot-password screen.
		forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(SplashScreenForCustomerPortal.this, LoadWebViewActivity.class);
				intent.putExtra("INTENT_IS_PORTAL_FORGOT_SCREEN", true);
				intent.putExtra("URL_STRING", ZOHOCreator.getPortalForgotPasswordPageURL());
				startActivity(intent);
			}
		});
		
		// OAuth sign-in starts from this container through showAccountChooser.
		signInContainerLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAccountChooser();
			}
		});
		
		donebtn.setVisibility(View.GONE);
		// The login label sits 40 dp below the content in the customized app and 20 dp otherwise;
		// at density 3.0 that is 120 px or 60 px.
		MarginLayoutParams WebViewLayoutTopMarginParams = (MarginLayoutParams) loginTextView.getLayoutParams();
		if (isCustomizedPortalApp) {
			WebViewLayoutTopMarginParams.topMargin = (int) (40 * scale);
		} else {
			WebViewLayoutTopMarginParams.topMargin = (int) (20 * scale);
		}

		ProximaNovaTextView portalAppIdCloseImageView = (ProximaNovaTextView) findViewById(R.id.portalAppIdCloseImageView);
		ProximaNovaTextView appidText = (ProximaNovaTextView) findViewById(R.id.appidtextview);

		customerPortalLayout.setGravity(Gravity.CENTER_VERTICAL);
		portalAppIdCloseImageView.setText(getString(R.string.icon_close));
		portalAppIdCloseImageView.setTextColor(Color.GRAY);

		appidText.setTextStyle(ProximaNovaTextStyle.NORMAL);
		appidText.setText(getResources().getString(R.string.customerportal_label_appUrl));

		portalEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		portalEditText.setSingleLine(true);
		portalEditText.setHint(getResources().getString(R.string.customerportal_textField_placeholder));
		portalEditText.setTextStyle(ProximaNovaTextStyle.NORMAL);
		portalEditText.setHintTextColor(Color.parseColor("#d3d3d3"));

		// Tints the progress bar: the progress layer blue, and the secondary and background layers
		// white; secondary progress at 100 fills its track so the bar reads as white behind the
		// blue.
		LayerDrawable d = (LayerDrawable) portalProgressBar.getProgressDrawable();
		if (d != null) {
			Drawable progress = d.findDrawableByLayerId(android.R.id.progress);
			if (progress != null) {
				int progressColor = Color.parseColor("#5393fc");
				progress.setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
			}

			Drawable secondaryProgress = d.findDrawableByLayerId(android.R.id.secondaryProgress);
			if (secondaryProgress != null) {
				secondaryProgress.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
				portalProgressBar.setSecondaryProgress(100);

			}
			Drawable background = d.findDrawableByLayerId(android.R.id.background);
			if (background != null) {
				background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
				if (background instanceof GradientDrawable)
					((GradientDrawable) background).setStroke(0, Color.WHITE);
			}
		}

		// The suffix added to the user agent lets the server see requests from this app;
		// JavaScript and DOM storage are enabled for the sign-in pages.
		WebSettings webSettings = wvLoginPage.getSettings();
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " -- CREATORMOBILEANDROID");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		wvLoginPage.requestFocus(8);
		final SignInWebChromeClient signInwebChromeClient = new SignInWebChromeClient();
		wvLoginPage.setWebChromeClient(signInwebChromeClient);

		// SignInWebViewClient, which harvests the token from cookies, is attached only when OAuth
		// is disabled; in the OAuth flow sign-in goes through showAccountChooser instead.
		if (!ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()) {
			signInUrl = ZOHOCreator.INSTANCE.getLoginURL(false);
			wvLoginPage.setWebViewClient(new SignInWebViewClient());

			// A known portal id selects the portal login URL instead of the general login URL.
			if (ZOHOCreator.getPortalID() != 0) {
				signInUrl = ZOHOCreator.INSTANCE.getPortalLoginURL();

			} else {
				signInUrl = ZOHOCreator.INSTANCE.getLoginURL(false);

			}
		}

		// Clearing the field also moves a local creator domain back to the default domain pair, so
		// the next lookup does not stay on it.
		portalAppIdCloseImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				portalEditText.setText("");

				if ((ZOHOCreator.INSTANCE.getPortalDomain() != null) && (ZOHOCreator.INSTANCE.getPortalDomain().equals("creator.localzoho.com"))) {
					ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com");
					ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com");
				}

			}
		});

		// Tapping a suggestion replaces the part of the text from the first dot segment that the
		// suggestion starts with. For "my.acme.zo" and ".zohocreatorportal.com", the segment
		// ".acme.zo" does not match, the next segment ".zo" does, and the text becomes "my.acme"
		// followed by the suggestion.
		final ListView lstView = (ListView) findViewById(R.id.customerPortalDomainListView);
		final ArrayAdapter<String> lstAdapter = new ArrayAdapter<String>(SplashScreenForCustomerPortal.this, R.layout.simple_textview, tempPortalURLSuggestions);
		lstView.setAdapter(lstAdapter);
		lstView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item = tempPortalURLSuggestions.get(position);
				String editTextValue = portalEditText.getText().toString();

				boolean to_break = false;
				boolean textEdited = false;
				int startIndex = 0;
				int index;
				while (!to_break) {
					index = editTextValue.indexOf(".", startIndex);
					if (index == -1) {
						index = editTextValue.length() - 1;
						to_break = true;
					}
					// Each pass moves past the current dot; the pass on the last segment sets
					// to_break so the loop ends.
					startIndex = index + 1;
					if (startIndex >= editTextValue.length()) {
						to_break = true;
					}
					if (index == -1) {
						portalEditText.setText(editTextValue + item);
						textEdited = true;
					} else {
						String part2 = editTextValue.substring(index);
						// on the last part the suggestion is appended even when it does not match
						textEdited = item.startsWith(part2) || to_break;
						if (textEdited) {
							if (index > 0) {
								portalEditText.setText(editTextValue.substring(0, index) + item);

							} else {
								portalEditText.setText(editTextValue + item);
							}
						}
						to_break = textEdited;
					}
				}
				// Moves the cursor to the end so typing continues after the completed text.
				portalEditText.setSelection(portalEditText.getText().toString().length());
			}
		});
		portalEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!isCustomizedPortalApp) {
					String textToCheck = s.toString();
					if (textToCheck.startsWith("https://")
							|| textToCheck.startsWith("http://")) {
						if (textToCheck.startsWith("https://") && textToCheck.length() > 8) {
							textToCheck = textToCheck.substring(8);
						} else if (textToCheck.startsWith("http://") && textToCheck.length() > 7) {
							textToCheck = textToCheck.substring(7);
						} else {
							textToCheck = "";
						}
					}
						// Any edit hides the last lookup error, and the clear icon follows whether
						// there is text.
						portalErrorTextView.setVisibility(View.GONE);
						if (portalEditText.hasFocus()) {
							if (textToCheck.length() == 0) {
								portalAppIdCloseImageView.setVisibility(View.GONE);
							} else {
								portalAppIdCloseImageView.setVisibility(View.VISIBLE);
							}
						}

						boolean containsDomain = false;

						tempPortalURLSuggestions.clear();
						if (textToCheck.startsWith("www.")) {
							if (textToCheck.length() > 4) {
								textToCheck = textToCheck.substring(textToCheck.indexOf(".") + 1);
							} else {
								textToCheck = "";
							}
							containsDomain = true;
						}
						// Text starting with a dot gets no suggestions; empty text breaks at once
						// because indexOf returns -1 and the length minus one is also -1.
						if (!textToCheck.startsWith(".")) {
							boolean to_break = false;
							int startIndex = 0;
							int index;
							while (!to_break) {
								index = textToCheck.indexOf(".", startIndex);
								if (index == -1) {
									index = textToCheck.length() - 1;
									to_break = true;
								}
								if (index == -1) {
									break;
								}
								startIndex = index + 1;
								if (startIndex >= textToCheck.length()) {
									to_break = true;
								}
								String part2 = textToCheck.substring(index);
								for (int i = 0; i < portalURLSuggestions.size(); i++) {
									String currentItem = portalURLSuggestions.get(i);
									if (containsDomain && (currentItem.equals(".zohocreatorportal.com") || currentItem.equals(".zohocreator.com/portal/"))) {
										continue;
									}

									// An exact match is not offered, so text ending in ".com" does
									// not suggest ".com" again.
									if (currentItem.startsWith(part2) && !currentItem.equals(part2)) {
										tempPortalURLSuggestions.add(currentItem);
									}
								}

								// Stops at the first segment that produced suggestions so later
								// segments do not add to the list.
								if (tempPortalURLSuggestions.size() > 0) {
									break;
								}
							}
						}

						if (tempPortalURLSuggestions.size() > 0) {
							lstView.setVisibility(View.VISIBLE);
						} else {
							lstView.setVisibility(View.GONE);
						}
						// The adapter holds tempPortalURLSuggestions itself, so clearing and
						// refilling that list followed by notifyDataSetChanged updates the shown
						// rows.
						if (lstAdapter != null) {
							lstAdapter.notifyDataSetChanged();
						}

					}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// The keyboard Done action (also sent by the hidden setup dialog through onEditorAction)
		// submits the identifier: it strips any scheme, clears the previous portal, hides the
		// sign-in views, stores the new identifier and starts a lookup.
		portalEditText.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					portalAppId = v.getText().toString();
					if (portalAppId.startsWith("https://") || portalAppId.startsWith("http://")) {
						if (portalAppId.startsWith("https://") && portalAppId.length() > 8) {
							portalAppId = portalAppId.substring(8);
						} else if (portalAppId.startsWith("http://") && portalAppId.length() > 7) {
							portalAppId = portalAppId.substring(7);
						} else {
							portalAppId = "";
						}
					}

					// Stored data is cleared before MOBILEAPPID is written below, because clearing
					// resets MOBILEAPPID to an empty string.
					clearCustomerPortalStoredData();
					loginTextView.setVisibility(View.GONE);
					splashWebViewLayout.setVisibility(View.GONE);
					signUpTextView.setVisibility(View.GONE);
					forgotPasswordTextView.setVisibility(View.GONE);
					portalAppIdCloseImageView.setVisibility(View.GONE);
					lstView.setVisibility(View.GONE);
					SharedPreferences.Editor editor = customerportalPref.edit();

					editor.putString("MOBILEAPPID", portalAppId);
					editor.commit();
					if (portalAppId != null && portalAppId.length() > 0) {
						// Only a task that has not finished is cancelled before the replacement
						// starts.
						if (navTask != null && navTask.getStatus() != AsyncTask.Status.FINISHED) {
							navTask.cancel(true);
						}
						ZCBaseUtil.setShowLoading(false);

						// The bar is set to half while the lookup runs; onPostExecute or the
						// failure handler drives it to 100 and then back to 0.
						portalProgressBar.setProgress(50);
						setShowCrouton(true);
						navTask = new ZCAsyncTask(SplashScreenForCustomerPortal.this);
						navTask.setShowAlertDialogForErrorOccurredCase(true);
						navTask.setFinishActivityWhileCancelingErrorRepoting(true);
						navTask.setHideCroutonIfCroutonEnabled(hideCroutonIfCroutonEnabledInPortal);
						navTask.execute();
						hideKeyboard();
					}
					// Clearing focus fires the focus listener, which hides the suggestion list and
					// the clear icon.
					View curView = SplashScreenForCustomerPortal.this.getCurrentFocus();
					if (curView != null) {
						curView.clearFocus();
					}
				}
				// Returning false lets the default editor action handling continue.
				return false;
			}
		});

		// First focus moves the entry to the top with an animation unless details come from a
		// file; each focus also shows the suggestions and the keyboard.
		portalEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!isPortalDetailsFromFile && !isPortalLoginFirstLayoutLayoutChanged) {
						isPortalLoginFirstLayoutLayoutChanged = true;
						changeLayoutForPortalTextLayout();
					}

					lstView.setVisibility(View.VISIBLE);
					if (portalEditText.getText().length() > 0) {
						portalAppIdCloseImageView.setVisibility(View.VISIBLE);
					}

					// Setting the same text again fires the TextWatcher, which rebuilds the
					// suggestion list for the current text.
					portalEditText.setText(portalEditText.getText().toString());
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(portalEditText, InputMethodManager.SHOW_IMPLICIT);
				} else {
					lstView.setVisibility(View.GONE);
					portalAppIdCloseImageView.setVisibility(View.GONE);
				}
			}

		});
		
		// The sign-in button margins are set for the starting orientation; onConfigurationChanged
		// repeats this on rotation.
		handleSignInLayoutOrientation(getResources().getConfiguration());
		
		// Without stored link name or shared-by and without an identifier, nothing can be looked
		// up; only a deep link is handled and the method ends before any task is scheduled.
		if (portalAppLinkName.length() <= 0 || portalSharedBy.length() <= 0) {
			if (portalAppId == null || portalAppId.length() <= 0) {
				if (getIntent().getData() != null) {
					initializeDeeplinkingUtil(getIntent().getData(), getIntent());
				}
				return;
			}
		}
		final SharedPreferences pref = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);

		// A stored shared-by owner lets the current application and its theme color be set before
		// the lookup runs.
		if (portalSharedBy.length() > 0) {
			ZOHOCreator.setCurrentApplication(portalSharedBy, portalAppDisplayName, portalAppLinkName);
			ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
			setThemeColorToApplication(zcApplication, ZOHOCreator.INSTANCE.getAppThemeColor());
		}

		// The identifier field jumps to its top position without animation, because a lookup is
		// about to start.
		if (!isCustomizedPortalApp && !isPortalLoginFirstLayoutLayoutChanged) {
			isPortalLoginFirstLayoutLayoutChanged = true;
			changeLayoutForPortalTextLayoutWithoutAnimation();
		}

		if (isPortalDetailsFromFile) {
			portalEditText.setText(portalAppDisplayName);
		} else {
			portalEditText.setText(pref.getString("MOBILEAPPID", ""));

			if (portalAppId != null && portalAppId.length() > 0) {
				portalEditText.setText(portalAppId);
			}
		}
		
		// Any running task is cancelled; the delayed runnable below creates the replacement.
		if (navTask != null) {
			navTask.cancel(true);
		}
		
		// Runs 300 ms later on a Handler bound to this thread. It selects the portal progress bar,
		// sets loading visibility from AUTHGEN and login state, creates navTask, and hands a deep
		// link to initializeDeeplinkingUtil, which starts its own task; without a deep link
		// navTask runs directly.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				final SharedPreferences pref = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
				setProgressBarId(R.id.customerPortal_progressbar);
				portalProgressBar.setProgress(50);
				if (pref.getBoolean("AUTHGEN", false)) {
					ZCBaseUtil.setShowLoading(true);
				} else {
					ZCBaseUtil.setShowLoading(false);
				}
				navTask = new ZCAsyncTask(SplashScreenForCustomerPortal.this);
				setShowCrouton(true);
				navTask.setShowAlertDialogForErrorOccurredCase(true);
				navTask.setFinishActivityWhileCancelingErrorRepoting(true);
				navTask.setHideCroutonIfCroutonEnabled(hideCroutonIfCroutonEnabledInPortal);
				
				// A signed-in user, or an earlier AUTHGEN, shows the logo splash in the customized
				// app; an app not yet signed in shows the logo in the OAuth flow and the
				// not-logged-in progress layout otherwise.
				if (pref.getBoolean("AUTHGEN", false) || ZOHOUser.isUserLoggedIn()) {
					if (isCustomizedPortalApp) {
						individualPortalLogoLayout.setVisibility(View.VISIBLE);
					}
					ZCBaseUtil.setShowLoading(true);
				} else if (isCustomizedPortalApp) {
					ZCBaseUtil.setShowLoading(true);
					if (MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
						individualPortalLogoLayout.setVisibility(View.VISIBLE);
					} else {
						RelativeLayout customerPortalProcgressBarForLoginRelativeLayout = (RelativeLayout) findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
						customerPortalProcgressBarForLoginRelativeLayout.setVisibility(View.VISIBLE);
					}
				}
				if (customerPortalAppDisplaNameTextView != null) {
					customerPortalAppDisplaNameTextView.setText(portalAppDisplayName);
				}

				if (getIntent().getData() != null) {
					Uri data = getIntent().getData();
					initializeDeeplinkingUtil(data, getIntent());
				} else {
					navTask.execute();
				}
				
			}
		}, 300);

	}
	
	/**
	 * Re-fetches portal details at most once per calendar day for a logged-in user with a stored
	 * ZCPortal, by comparing today's midnight with the midnight saved in
	 * PORTAL_DETAILS_FETCHED_TIME in the "Login" preferences. When the response lacks owner or
	 * link name, the values of the stored ZCPortal are copied into ZOHOCreator instead.
	 */
	private void fetchPortalDetailsFromNetworkIfRequired(boolean isCalledFromBackground) {
		ZCPortal zcPortal = ZOHOCreator.INSTANCE.getZCPortal();
		if (!ZOHOUser.isUserLoggedIn() || zcPortal == null) {
			return;
		}
		Calendar currentTimeCal = Calendar.getInstance();

		boolean isPortalAppDetailsFetchedInLastTime = false;
		SharedPreferences notificationPreference = getSharedPreferences("Login", Context.MODE_PRIVATE);
		// Truncated to midnight so stamps compare by day; a stamp from yesterday's midnight
		// differs by exactly 86400000 ms and is not within the window, so a fetch happens.
		currentTimeCal.set(Calendar.HOUR_OF_DAY, 0);
		currentTimeCal.set(Calendar.MINUTE, 0);
		currentTimeCal.set(Calendar.SECOND, 0);
		currentTimeCal.set(Calendar.MILLISECOND, 0);

		// With true, today's stamp is written first; it is then read back with a difference of 0
		// and the method returns without a network call, so true only records today as fetched.
		if (isCalledFromBackground) {
			notificationPreference.edit().putLong("PORTAL_DETAILS_FETCHED_TIME", currentTimeCal.getTimeInMillis()).apply();
		}
		if (notificationPreference.getLong("PORTAL_DETAILS_FETCHED_TIME", -1) != -1) {
			Calendar fetchedTime = Calendar.getInstance();
			fetchedTime.setTimeInMillis((notificationPreference.getLong("PORTAL_DETAILS_FETCHED_TIME", -1)));
			isPortalAppDetailsFetchedInLastTime = currentTimeCal.getTimeInMillis() - fetchedTime.getTimeInMillis() < 86400000
					&& currentTimeCal.getTimeInMillis() - fetchedTime.getTimeInMillis() > -86400000;
		}
		if (isPortalAppDetailsFetchedInLastTime) {
			return;
		}

		// A failed lookup returns before the stamp update below, so the next call tries again.
		try {
			ZOHOCreator.getPortalDetails(zcPortal.getPortalURL());
		} catch (ZCException e) {
			Log.e("Splash Screen", e.getMessage());
			return;
		}
		// The response did not fill owner or link name, so the stored ZCPortal's values are copied
		// into the ZOHOCreator statics; otherwise the current application is set from the
		// response.
		if (ZOHOCreator.getPortalSharedBy() == null || ZOHOCreator.getPortalSharedBy().isEmpty()
				|| ZOHOCreator.getPortalAppLinkName() == null || ZOHOCreator.getPortalAppLinkName().isEmpty()) {
			ZOHOCreator.setPortalUrl(zcPortal.getPortalDomainWithoutPrefix());
			ZOHOCreator.setPortalAppLinkName(zcPortal.getAppLinkName());
			ZOHOCreator.setPortalSharedBy(zcPortal.getSharedBy());
			ZOHOCreator.setPortalAppDisplayName(zcPortal.getAppDisplayName());
			ZOHOCreator.setPortalApplicationId(zcPortal.getApplicationID());
			ZOHOCreator.setPortalId(zcPortal.getPortalID());
			ZOHOCreator.setPortalSubDomian(zcPortal.getSubDomain());
		} else {
			ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(),
					ZOHOCreator.getPortalAppLinkName());
			ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
			setThemeColorToApplication(zcApplication, ZOHOCreator.INSTANCE.getAppThemeColor());
		}
		
		if (ZOHOCreator.getPortalUrl() != null && ZOHOCreator.getPortalUrl().length() > 0) {
			ZOHOCreator.INSTANCE.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
		}
		
		// The day stamp is recorded only when the network is available.
		if (ZCBaseUtil.isNetworkAvailable(this) && !isPortalAppDetailsFetchedInLastTime) {
			notificationPreference.edit().putLong("PORTAL_DETAILS_FETCHED_TIME", currentTimeCal.getTimeInMillis()).apply();
		}
	
	}
	/**
	 * Shows a pending app-invitation message from the "Login" preferences before continuing;
	 * closing the dialog removes the message so it appears once, then continues to the analytics
	 * consent screen and the next activity. Without a message it continues directly.
	 */
	private void showAlertDialogIfNecessaryAndStartNextActivityInPortal(final Intent newintent, final ZOHOUser zohoUser) {
		
		SharedPreferences notificationPreference = getSharedPreferences("Login", Context.MODE_PRIVATE);
		String appInviteSuccessMessage = notificationPreference.getString("APP_INVITATION_SUCCESS_MSG", null);
		if (appInviteSuccessMessage != null && !appInviteSuccessMessage.isEmpty()) {
			RelativeLayout customerportalAppNameSplashLayout = (RelativeLayout) findViewById(R.id.customerportalAppNameSplashLayout);
			customerportalAppNameSplashLayout.setVisibility(View.INVISIBLE);
			final AlertDialog alert = ZCBaseUtil.showAlertDialog(this, appInviteSuccessMessage, "");
			Button closeButton = ZCBaseUtil.getAlertDialogButton(alert, DialogInterface.BUTTON_NEUTRAL);
			closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences notificationPreference = getSharedPreferences("Login", Context.MODE_PRIVATE);
					notificationPreference.edit().remove("APP_INVITATION_SUCCESS_MSG").commit();
					ZohoCreatorLogin.showAnalyticsConsentScreenAndStartNextActivity(SplashScreenForCustomerPortal.this, newintent, zohoUser);
					alert.dismiss();
				}
			});
			
		} else {
			ZohoCreatorLogin.showAnalyticsConsentScreenAndStartNextActivity(this, newintent, zohoUser);
		}
	}
	
	/**
	 * Adds the device's country code as a domain ending, preferring the network country over the
	 * SIM country; an "IN" code adds ".in". The contains check keeps the list free of duplicates
	 * when the method runs again.
	 */
	public void addLocalDomainToPortalSuggestions() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String countryIso = tm.getNetworkCountryIso();
		String simCountryISO = tm.getSimCountryIso();
		String onlineCountryIsoString = null;
		if (countryIso != null && countryIso.length() > 0) {
			onlineCountryIsoString = countryIso.toLowerCase(Locale.US);
		} else if (simCountryISO != null && simCountryISO.length() > 0) {
			onlineCountryIsoString = simCountryISO.toLowerCase(Locale.US);
		}

		if (onlineCountryIsoString != null && onlineCountryIsoString.length() > 0) {
			if (!portalURLSuggestions.contains("." + onlineCountryIsoString)) {
				portalURLSuggestions.add("." + onlineCountryIsoString);
			}
		}
	}
	
	/**
	 * A hidden tap area, shown only when details do not come from a file, opens a server setup
	 * dialog on every tenth tap. The dialog sets prefix, accounts and creator domains, optionally
	 * stores a manually entered token, and submits the portal URL through the Done action.
	 */
	private void setClickListenerForExtraViewInPortal() {
		View extraView = findViewById(R.id.bottomExtraViewForTesting);
		if (ZCreatorApplication.isPortalDetailsFromFile) {
			return;
		}
		extraView.setVisibility(View.VISIBLE);
		extraView.setOnClickListener(new View.OnClickListener() {
			// The tap counter belongs to this listener instance and returns to 0 when the dialog
			// opens.
			int count = 0;
			@Override
			public void onClick(View v) {
				count++;
				if (count == 10) {
					count = 0;
					AlertDialog.Builder alert = new AlertDialog.Builder(SplashScreenForCustomerPortal.this);
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.layout_alert_startup, null);
					alert.setView(view);
					Spinner spinner = (Spinner) view.findViewById(R.id.spinnerStartUp);
					List<String> startupList = new ArrayList<String>();
					startupList.add("creator.zoho.com");
					startupList.add("creator.localzoho.com");
					startupList.add("creator.csez.zohocorpin.com");
					TextView creatorDomainTv = (TextView)view.findViewById(R.id.textView1);
					TextView portalURLTv = (TextView)view.findViewById(R.id.textView4);
					portalURLTv.setText("Portal URL");
					creatorDomainTv.setText("Creator Domain");
					view.findViewById(R.id.creatorScopeLayout).setVisibility(View.GONE);
					final EditText prefixEditText = (EditText) view.findViewById(R.id.editTextPrefix);
					final EditText creatorDomainEditText = (EditText) view.findViewById(R.id.editTextCreatorURL);
					final EditText accountsEditText = (EditText) view.findViewById(R.id.editTextAccountsURL);
					final EditText serviceEditText = (EditText) view.findViewById(R.id.editTextServiceName);
					final EditText tokenEditText = (EditText) view.findViewById(R.id.editTextToken);

					CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxToken);
					final LinearLayout tokenLayout = (LinearLayout) view.findViewById(R.id.tokenLayout);
					checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								tokenLayout.setVisibility(View.VISIBLE);
							} else {
								tokenLayout.setVisibility(View.GONE);
							}
						}
					});
					final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SplashScreenForCustomerPortal.this,
							android.R.layout.simple_spinner_item, startupList);
					
					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					spinner.setAdapter(dataAdapter);
					spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Each spinner position fills the matching creator and accounts domain
							// pair in the two fields; the user may still edit them before
							// submitting.
							if (position == 0) {
								creatorDomainEditText.setText(dataAdapter.getItem(position));
								accountsEditText.setText("accounts.zoho.com");
							} else if (position == 1) {
								creatorDomainEditText.setText(dataAdapter.getItem(position));
								accountsEditText.setText("accounts.localzoho.com");
							} else if (position == 2) {
								creatorDomainEditText.setText(dataAdapter.getItem(position));
								accountsEditText.setText("accounts.csez.zohocorpin.com");
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) {
						}

					});
					alert.setPositiveButton(getResources().getString(R.string.ui_label_submit), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The entry moves to the top first, as on focus, because submitting
							// starts a lookup.
							if (!isPortalLoginFirstLayoutLayoutChanged) {
								isPortalLoginFirstLayoutLayoutChanged = true;
								changeLayoutForPortalTextLayout();
							}
							
							String prefix= prefixEditText.getText().toString();
							String accountsDomain= accountsEditText.getText().toString();
							String creatorDomain = creatorDomainEditText.getText().toString();
							ZOHOCreator.setPrefix(prefix);
							ZOHOCreator.INSTANCE.setDefaultAccountsDomain(accountsDomain);
							ZOHOCreator.INSTANCE.setPortalDomain(creatorDomain);
							
							String portalUrl = serviceEditText.getText().toString().trim();
							EditText portalEditText= (ProximaNovaEditText) findViewById(R.id.appidedittext);
							portalEditText.setText(portalUrl);
							// The chosen prefix and domains are saved through ZCAppConfiguration
							// so doInBackground can find the URL requirements file later.
							ZCAppConfiguration.saveURLRequirementsForPortal(SplashScreenForCustomerPortal.this, prefix, accountsDomain, creatorDomain);
							// A token is stored only when the box is checked and both token and
							// portal URL are non-empty; AUTHGEN is set with it so the start-up
							// path treats the user as signed in.
							if (checkBox.isChecked()) {
								String token = tokenEditText.getText().toString().trim();
								if (!token.isEmpty() && !portalUrl.isEmpty()) {
						            SharedPreferences notificationPreference = getSharedPreferences("Login", Activity.MODE_PRIVATE);
						            SharedPreferences.Editor editor = notificationPreference.edit();
						            editor.putString("zohoAuthToken", token);
									editor.putBoolean("isAuthTokenEnteredManually", true);
						            editor.commit();
						            SharedPreferences pref = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
						            editor = pref.edit();
						            editor.putBoolean("AUTHGEN", true);
						            editor.commit();
								}
							}
							// Sends Done to the field, which runs the editor listener above and
							// starts the lookup.
							portalEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
						}
					});

					alert.setNegativeButton(getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					final AlertDialog dialog = alert.show();
					dialog.setCanceledOnTouchOutside(false);
					// The submit button is enabled only while the portal URL field has non-blank
					// text.
					TextWatcher textWatcher = new TextWatcher( ) {
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if (s.toString().trim().length() > 0) {
								dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
							} else {
								dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
							}
						}
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}
						public void afterTextChanged(Editable s) {
						}
					};
					serviceEditText.addTextChangedListener(textWatcher);
					serviceEditText.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
					// Setting empty text after the watcher is attached fires it once, so the
					// submit button starts disabled.
					serviceEditText.setText("");
					serviceEditText.requestFocus();
				}
			}
		});
	}
	/**
	 * Forgets the selected portal in the "CUSTOMERPORTAL" preferences and in the ZOHOCreator
	 * statics, and drops the stored ZCPortal. MOBILEAPPID is blanked too, so callers that keep an
	 * identifier write it after calling this.
	 */
	private void clearCustomerPortalStoredData() {
		SharedPreferences pref = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = pref.edit();
		spe.putString("PORTALSHAREDBY", "");
		spe.putString("PORTALURL", "");
		spe.putString("PORTALAPPLINKNAME", "");
		spe.putString("PORTALAPPDISPLAYNAME", "");
		spe.putLong("PORTALID", 0L);
		spe.putBoolean("PORTALSELFSIGNUP", false);
		spe.putString("MOBILEAPPID", "");
		spe.putString("PORTALAPPLICATIONID", "");
		spe.putString("PORTALSUBDOMAIN", "");
		spe.remove("IS_LOGIN_SUCCESS_IN_PORTAL");
		spe.remove("ISEUDOMAIN");
		spe.remove("ISCNDOMAIN");
		spe.remove("Client_ID");
		spe.remove("Client_Secret");
		spe.remove("CREATOR_SERVER_DOMAIN");
		spe.commit();
		selfSignUp = false;
		ZOHOCreator.setPortalId(0L);
		ZOHOCreator.setPortalUrl("");
		ZOHOCreator.setPortalSharedBy("");
		ZOHOCreator.setPortalApplicationId("");
		ZOHOCreator.setPortalAppLinkName("");
		ZOHOCreator.setPortalAppDisplayName("");
		ZOHOCreator.setPortalSubDomian("");
		ZOHOCreator.setPortalStatus("");
		ZOHOCreator.setPortalselfSignUp(false);
		ZOHOCreator.INSTANCE.setZCPortal(null);
	
	}
	/**
	 * Hides the soft keyboard for whichever view has focus; without a focused view nothing
	 * happens.
	 */
	private void hideKeyboard() {
		View curView = SplashScreenForCustomerPortal.this.getCurrentFocus();
		if (curView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(curView.getWindowToken(), 0);
		}

	}

	@SuppressWarnings("deprecation")
	public void clearWebViewCookies() {
		// CookieSyncManager.createInstance is called before the CookieManager calls, as the
		// deprecated sync manager must exist on older API levels before cookies are touched.
		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this.getApplicationContext());

		CookieManager cookieManager = CookieManager.getInstance();
		// Removing all cookies means the next sign-in page starts without a session, so getCookie
		// finds no old token.
		cookieManager.removeAllCookie(); // remove webview cookies
		cookieManager.removeExpiredCookie();
	}

	/**
	 * Task callback with a flag and helper; both are ignored and the work is the same as the
	 * no-argument version.
	 */
	public void doInBackground(int flag, ZCAsyncTaskHelper helper) throws ZCException, CloneNotSupportedException
	{
		doInBackground();
	}

	/**
	 * Lookup and login work run for each task. It may fetch portal details from saved URL
	 * requirements, log in with a cookie token or load the existing user, then set the current
	 * application and load its sections. If the first block fetched details, it returns there;
	 * otherwise, with no user, it looks up portalAppId and picks the regional domains.
	 */
	public void doInBackground() throws ZCException {
		
		MobileUtil.checkAndNotifyMultiWindowModePref(this, false);
		
		boolean isPortalDetailsFeteched = false;
		// A saved URL-requirements file with no portal owner yet means the portal must be fetched
		// now; the response goes into respHashMap for onPostExecute.
		if (ZCAppConfiguration.isPortalURLRequirementsFileExists(this)
				&& (ZOHOCreator.getPortalSharedBy() == null || ZOHOCreator.getPortalSharedBy().isEmpty())) {
			isPortalDetailsFeteched = true;
			respHashMap = ZOHOCreator.getPortalDetails(portalAppId);
			if (ZOHOCreator.getPortalUrl() != null && ZOHOCreator.getPortalUrl().length() > 0) {
				ZOHOCreator.INSTANCE.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
			}
			// Passing true stamps today so the daily re-fetch is skipped after this fresh lookup.
			fetchPortalDetailsFromNetworkIfRequired(true);
			if (ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0 &&
					(ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0)) {
				ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
				ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
				setThemeColorToApplication(zcApplication, ZOHOCreator.INSTANCE.getAppThemeColor());
			} else {
				// Without owner and link name the portal is unusable, so login data is cleared and
				// AUTHGEN removed, sending the user back to sign-in.
				getSharedPreferences("Login", Activity.MODE_PRIVATE).edit().clear().commit();
				getSharedPreferences("CUSTOMERPORTAL", Activity.MODE_PRIVATE).edit().remove("AUTHGEN").commit();
			}
		}

		final SharedPreferences pref = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
		ZOHOUser zohoUser = null;

		// A token from the sign-in cookies means the WebView login just finished: the current
		// application is aligned to the portal's link name before ZOHOCreator.INSTANCE.login runs
		// with the token and cookie values.
		if (authtoken != null && authtoken.length() >= 0) {
			ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();

			if (zcApplication == null || zcApplication.getAppLinkName() == null || !zcApplication.getAppLinkName().equals(ZOHOCreator.getPortalAppLinkName())) {
				if (ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0
						&& (ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0)) {
					ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
					zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
					setThemeColorToApplication(zcApplication, ZOHOCreator.INSTANCE.getAppThemeColor());
				}
			}
			
				ZOHOCreator.INSTANCE.login(authtoken, true, dclPfx, dclbd, isPfx);
				// The login-success flag set by onSuccess is removed once login has used it.
				pref.edit().remove("IS_LOGIN_SUCCESS_IN_PORTAL").apply();
				fetchPortalDetailsFromNetworkIfRequired(true);
				ZCreatorApplication.delegate.registerNotification();
				
				try {
					zohoUser = ZOHOCreator.getZohoUser(false);
				} catch (Exception e) {
					Log.e("Splash Screen", e.getMessage());
				}
		} else {
			
			// Without a new token, the daily details check runs and the user comes from
			// MobileUtil, over the network if required.
			fetchPortalDetailsFromNetworkIfRequired(false);
			
			try {
				zohoUser = MobileUtil.getZohoUserObjectFromNetworkIfRequired(this, ZOHOCreator.INSTANCE.getOAuthImplementationEnabled());
			} catch (Exception e) {
				Log.e("Splash Screen", e.getMessage());
			}
		}
		
		if (zohoUser != null) {
			// The token path already registered notifications above; on the other path
			// registration runs when no registration id is stored or the stored one is not marked
			// fcmRegistered.
			if (authtoken == null || authtoken.length() == 0) {
				SharedPreferences notificationPreference = getSharedPreferences("Login", Context.MODE_PRIVATE);
				String regId = notificationPreference.getString("notificationReg", null);
				boolean fcmRegistered = false;

				if (regId != null) {
					fcmRegistered = notificationPreference.getBoolean("fcmRegistered", false);

					if (!fcmRegistered) {
						regId = null;
					}
				}
				if (regId == null) {
					ZCreatorApplication.delegate.registerNotification();
				}
			}

			if (ZOHOCreator.INSTANCE.getCurrentApplication() == null) {
				if (ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0
						&& (ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0)) {
					ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
					ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
					setThemeColorToApplication(zcApplication, ZOHOCreator.INSTANCE.getAppThemeColor());
				}
			}

			ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
			// A language the user chose earlier for this application is applied before its
			// sections are loaded.
			String userSeletedLanguage = MobileUtil.getUserSelectedLanguageFromSharedPreferences(this, zcApplication);
			if (userSeletedLanguage != null) {
				ZOHOCreator.setSelectedLanguageForApplication(zcApplication.getAppLinkName(), zcApplication.getAppOwner(), userSeletedLanguage);
			}
			
			List<ZCSection> forAppSectionList = null;
			try {
				// Loads the sections, using the network when available, and stores the app's theme
				// color in the portal preferences.
				forAppSectionList = ZOHOCreator.getSelectedApplicationDetails(zcApplication, ZCBaseUtil.isNetworkAvailable(this));
				
				storeAppThemeColorInCustomerPortalPreference(this, zcApplication.getThemeColor());
			} catch (ZCException ze) {
				// Exception types 1 (without a token) and 2 set the section-fetch flag, type 5
				// keeps its message, and any other type is rethrown; handled cases continue with
				// an empty section list.
				if (ze.getType() == 1 && (this.authtoken == null || this.authtoken.length() <= 0)) {
					isNetworkErrorOccurredInPortalSectionListFetch = true;
				} else if (ze.getType() == 5) {
					errorMessageForIndividualApp = ze.getMessage();
				} else if (ze.getType() == 2) {
					isNetworkErrorOccurredInPortalSectionListFetch = true;
				} else {
					throw ze;
				}
				
				forAppSectionList = new ArrayList<ZCSection>();
				ZOHOCreator.INSTANCE.setCurrentSectionList(forAppSectionList);
			}

			boolean isOnlineMode = ZCBaseUtil.isNetworkAvailable(this);
			// Offline, the list built from stored components replaces the current section list.
			List<ZCSection> stackedList = MobileUtil.doWorkOnComponentsForOfflineAndReturnSectionList(isOnlineMode, zcApplication, forAppSectionList);
			
			if (!isOnlineMode) {
				ZOHOCreator.INSTANCE.setCurrentSectionList(stackedList);
			}
			
			AppInviteUtil.applyReferralCodeIfExists(this);
		}
		
		// The first block already filled respHashMap, so the identifier lookup below is skipped.
		if (isPortalDetailsFeteched) {
			return;
		}
		// respHashMap is reset so a stale error does not survive into onPostExecute when no lookup
		// runs below.
		respHashMap = new HashMap<String, String>();
		zohoUser = ZOHOCreator.getZohoUser(ZCBaseUtil.isNetworkAvailable(this));
		if (zohoUser == null) {

			if (portalAppId != null && portalAppId.length() > 0) {
				String portalURL = portalAppId;
				// Host fragments in the identifier pick the regional creator and accounts domains
				// (IN, EU, CN or AU); a regional domain left from an earlier portal falls back to
				// the default pair when ZCAppConfiguration has no initial portal domain.
				if (portalAppId.contains(".zohocreatorportal.in") || portalAppId.contains(".zohocreator.in/")) {
					ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.in");
					ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.in");
				} else if (portalAppId.contains(".zohocreator.eu/") || portalAppId.contains(".zohocreatorportal.eu")) {
					ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.eu");
					ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
				} else if (portalAppId.contains(".zohocreator.com.cn/") || portalAppId.contains(".zohocreatorportal.com.cn")) {
					ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com.cn");
					ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.cn");
				} else if (portalAppId.contains(".zohocreator.com.au/") || portalAppId.contains(".zohocreatorportal.com.au")) {
					ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com.au");
					ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.au");
				} else if ((ZOHOCreator.INSTANCE.getPortalDomain().endsWith(".eu") 
						 || ZOHOCreator.INSTANCE.getPortalDomain().endsWith("com.cn") 
						 || ZOHOCreator.INSTANCE.getPortalDomain().endsWith(".in")
						 || ZOHOCreator.INSTANCE.getPortalDomain().endsWith(".com.au")) && ZCAppConfiguration.initialPortalDomainURL == null) {
					ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com");
					ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com");
				}
				
				// A "zohocreator_local:" prefix, 18 characters long, selects the local domain pair
				// and is removed before the lookup, e.g. "zohocreator_local:acme" looks up "acme".
				if (portalAppId.startsWith("zohocreator_local:") && portalAppId.length() > 18) {
					portalURL = portalAppId.substring(18);
					
					ZOHOCreator.INSTANCE.setPortalDomain("creator.localzoho.com");
					ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.localzoho.com");
					
					respHashMap = ZOHOCreator.getPortalDetails(portalURL);

				} else {
					respHashMap = ZOHOCreator.getPortalDetails(portalAppId);
				}
				
				// An identifier without a known host fragment that gets the invalid-portal error
				// is tried on the EU, IN, AU and CN domains in turn. Each retry replaces the
				// response only when it has a "status", and later retries run only while the
				// message is still the invalid-portal one, so the domains stay set to the data
				// center that answered.
				if (!portalAppId.contains(".zohocreator.") && !portalAppId.contains(".zohocreatorportal.") && !portalAppId.contains("/portal/") &&
							respHashMap.containsKey("status") && respHashMap.get("status").equals("error")) {
					
					HashMap<String, String> tempRespHashMap;
					
					// try the other data centers one after another
					if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
						ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.eu");
						ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
						
						tempRespHashMap = ZOHOCreator.getPortalDetails(portalAppId);
						if (tempRespHashMap.containsKey("status")) {
							respHashMap = tempRespHashMap;
						}
					}
					if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
						ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.in");
						ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.in");
						
						tempRespHashMap = ZOHOCreator.getPortalDetails(portalAppId);
						if (tempRespHashMap.containsKey("status")) {
							respHashMap = tempRespHashMap;
						}
					}
					
					
					if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
						ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com.au");
						ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.au");
						
						tempRespHashMap = ZOHOCreator.getPortalDetails(portalAppId);
						if (tempRespHashMap.containsKey("status")) {
							respHashMap = tempRespHashMap;
						}
					}
					
					if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
						ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com.cn");
						ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.cn");
						
						tempRespHashMap = ZOHOCreator.getPortalDetails(portalAppId);
						if (tempRespHashMap.containsKey("status")) {
							respHashMap = tempRespHashMap;
						}
					}
				
				}
				
				if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()) {
					if (portalOAuthDetails == null) {
						portalOAuthDetails = null;
					}
				}
			
			// The portal URL returned by the lookup becomes the default creator domain for later
			// requests.
			if (ZOHOCreator.getPortalUrl() != null && ZOHOCreator.getPortalUrl().length() > 0) {
				ZOHOCreator.INSTANCE.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
			}
			}
		}
	}

	/**
	 * Task callback with a flag; the flag is ignored.
	 */
	public void onPostExecute(int flag)
	{
		onPostExecute();
	}

	/**
	 * Applies the task result on the activity. An error response shows a message and clears the
	 * portal, cookies and WebView. A complete portal (owner, URL, link name and non-zero id) is
	 * saved; then a signed-in user goes to the dashboard, and otherwise the OAuth button or the
	 * sign-in page is shown. An incomplete portal shows the invalid-portal message.
	 */
	public void onPostExecute() {

		MobileUtil.setIsFromSplash(true);
		portalErrorTextView.setVisibility(View.GONE);
		if (isCustomizedPortalApp) {
			RelativeLayout customerPortalProcgressBarForLoginRelativeLayout = (RelativeLayout) findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
			customerPortalProcgressBarForLoginRelativeLayout.setVisibility(View.INVISIBLE);
		}
		ZCBaseUtil.setShowLoading(true);
		// The bar runs to 100; the one-shot listener resets it to 0 when the maximum is reached
		// and then removes itself.
		portalProgressBar.setProgress(100);

		portalProgressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {

			public void onMaxReached(View v) {
				portalProgressBar.setOnMaxReachedListener(null);
				portalProgressBar.setProgress(0);
			}
		});

		if (respHashMap.containsKey("status") && respHashMap.get("status").equals("error")) {
			if (isCustomizedPortalApp && !isIndividualPortalLayoutChanged) {
				isIndividualPortalLayoutChanged = true;
				changeLoginLayoutForIndividualPortalApp();
			}
			portalErrorTextView.setVisibility(View.VISIBLE);

			if (respHashMap.containsKey("message")) {
				// The invalid-portal message from the server is replaced by the localized string;
				// other messages are shown as received.
				if (respHashMap.get("message").equals("Portal Id or Domain Name is not valid.")) {
					portalErrorTextView.setText(getString(R.string.customerportal_errormessage_invalidportal));
				} else {
					portalErrorTextView.setText(respHashMap.get("message"));
				}
			} else {
				portalErrorTextView.setText(getString(R.string.customerportal_errormessage_invalidportal));
			}
			clearCustomerPortalStoredData();
			clearWebViewCookies();
			// Loading an empty URL clears the sign-in page that belonged to the rejected portal.
			wvLoginPage.loadUrl("");
		} else {
			// All four values are required; a zero portal id counts as missing.
			if (((ZOHOCreator.getPortalSharedBy() != null) && (ZOHOCreator.getPortalSharedBy().length() > 0))
					&& ((ZOHOCreator.getPortalUrl() != null) && (ZOHOCreator.getPortalUrl().length() > 0))
					&& ((ZOHOCreator.getPortalAppLinkName() != null) && (ZOHOCreator.getPortalAppLinkName().length() > 0))
					&& ((ZOHOCreator.getPortalID() != 0))) {
				ZOHOUser user = null;
				try {
					user = ZOHOCreator.getZohoUser(true);
				} catch (Exception ex) {
					Log.e("Splash Screen", ex.getMessage());
				}
				// The resolved portal is persisted so the next start can skip the lookup.
				final SharedPreferences pref = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
				SharedPreferences.Editor spe = pref.edit();
				spe.putString("PORTALSHAREDBY", ZOHOCreator.getPortalSharedBy());
				spe.putString("PORTALURL", ZOHOCreator.getPortalUrl());
				spe.putString("PORTALAPPLINKNAME", ZOHOCreator.getPortalAppLinkName());
				spe.putString("PORTALAPPDISPLAYNAME", ZOHOCreator.getPortalAppDisplayName());
				spe.putLong("PORTALID", ZOHOCreator.getPortalID());
				spe.putBoolean("PORTALSELFSIGNUP", ZOHOCreator.getPortalselfSignUp());
				spe.putString("PORTALAPPLICATIONID", ZOHOCreator.getPortalApplicationId());
				spe.putString("PORTALSUBDOMAIN", ZOHOCreator.getPortalSubDomian());
				spe.putString("CREATOR_SERVER_DOMAIN", ZOHOCreator.INSTANCE.getPortalDomain());
				boolean isEUDomain= false;
				boolean isCNDomain= false;
				
				// The EU and CN flags are derived from the accounts domain; any other domain
				// stores both as false.
				if (ZOHOCreator.INSTANCE.getDefaultAccountsDomain().contains("accounts.zoho.eu")) {
					spe.putBoolean("ISEUDOMAIN", true);
					isEUDomain= true;
				} else if (ZOHOCreator.INSTANCE.getDefaultAccountsDomain().contains("accounts.zoho.com.cn")) {
					spe.putBoolean("ISCNDOMAIN", true);
					isCNDomain= true;
				} else {
					spe.putBoolean("ISEUDOMAIN", false);
					spe.putBoolean("ISCNDOMAIN", false);
				}
				
				spe.commit();
				
				// In the general app the resolved portal becomes the stored ZCPortal, carrying the
				// background color, domain flags and creator server domain; the customized and
				// file-based apps keep their own ZCPortal.
				if (!isCustomizedPortalApp && !isPortalDetailsFromFile) {
					ZCPortal zcPortal = new ZCPortal(portalAppId, ZOHOCreator.getPortalID(), ZOHOCreator.getPortalUrl(), ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppLinkName(), ZOHOCreator.getPortalSubDomian(), ZOHOCreator.getPortalApplicationId(), selfSignUp, ZOHOCreator.getPortalAppDisplayName());
					zcPortal.setScreenBgColor(portalScreenBgColorCode);
					zcPortal.setCNDomain(isCNDomain);
					zcPortal.setEUDomain(isEUDomain);
					zcPortal.setCreatorServerDomain(ZOHOCreator.INSTANCE.getPortalDomain());
					ZOHOCreator.INSTANCE.setZCPortal(zcPortal);
				}
				
				if (portalOAuthDetails != null) {
					ZOHOCreator.INSTANCE.getZCPortal().setClientIDAndClientSecret(portalOAuthDetails.get("Client_ID"), portalOAuthDetails.get("Client_Secret"));
				}

				selfSignUp = ZOHOCreator.getPortalselfSignUp();

				if (user == null || ZOHOCreator.INSTANCE.getCurrentApplication() == null) {
					if (ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0
							&& (ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0)) {
						ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
						ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
						setThemeColorToApplication(zcApplication, ZOHOCreator.INSTANCE.getAppThemeColor());
					}
				}

				// Both progress indicators are hidden before either the dashboard or the sign-in
				// page appears.
				ZCBaseUtil.dismissProgressBar((RelativeLayout) findViewById(progressBarId));
				findViewById(R.id.customerPortal_progressbar).setVisibility(View.INVISIBLE);

				if (user != null) {
					// AUTHGEN marks the successful sign-in for later starts.
					spe.putBoolean("AUTHGEN", true);
					spe.commit();
					CreatorJAnalyticsUtil.Companion.setUserInstanceOnlyIfAlreadySet(this, user);
					SharedPreferences notificationPreference = getSharedPreferences("Login", Context.MODE_PRIVATE);
					// The analytics event with the portal URL is sent once per install; the
					// "Login" flag records that it was sent.
					if (!notificationPreference.getBoolean("IS_JANALYTICS_NOTIFIED_FOR_PORTAL_USER", false)) {
						String eMail = "";
						if (user != null && user.getEmailAddresses().size() > 0) {
							eMail = user.getEmailAddresses().get(0);
						}
						HashMap<String, String> properties = new HashMap<>(2);
						properties.put("URL", ZOHOCreator.getPortalUrl());
						ZOHOCreator.INSTANCE.addJAnalyticsEvent(11007, properties);
						notificationPreference.edit().putBoolean("IS_JANALYTICS_NOTIFIED_FOR_PORTAL_USER", true).apply();
					}
					final Intent newintent = new Intent(this, ApplicationDashBoardActivity.class);
					// A deep link that asks for its own screen starts that component's activity
					// instead of the dashboard; report load types 2 and 3 open
					// DetailViewListActivity.
					if (deeplinkingBundle != null && deeplinkingBundle.getBoolean("DEEPLINKING_LOAD_SCREEN_SEPERATELY", false)) {
						ZCComponent zcComponent = ApplicationDashBoardActivity.getComponentFromLinkName(ZOHOCreator.INSTANCE.getCurrentSectionList(),
								deeplinkingBundle.getString("DEEPLINKING_COMPONENT_LINK_NAME"), deeplinkingBundle.getString("DEEPLINKING_QUERY_STRING"));
						if (zcComponent != null) {
							newintent.setClass(this, ZCBaseUtil.chooseActivity(zcComponent.getType()));
							ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
							short reportLoadType = deeplinkingBundle.getShort("DEEPLINKING_REPORT_LOAD_TYPE", (short) 1);
							if (reportLoadType == 2 || reportLoadType == 3) {
								newintent.setClass(this, DetailViewListActivity.class);
							}
						}
						ZCTheme.INSTANCE.setLayoutType(1);
					}
					// Clearing the task with a new task removes this splash screen from the back
					// stack.
					newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					newintent.putExtra("IS_CUSTOMER_PORTAL", true);
					newintent.putExtra("SELFSIGNUP", selfSignUp);

					if (getIntent().getStringExtra("REMFRAGMENT") != null) {
						newintent.putExtra("REMFRAGMENT", getIntent().getStringExtra("REMFRAGMENT"));
					}
					newintent.putExtra("ISHTTPS", getIntent().getBooleanExtra("ISHTTPS", false));
					newintent.putExtra("ISZOHOCREATOR", getIntent().getBooleanExtra("ISZOHOCREATOR", false));
					newintent.putExtra("GETAUTHTOKENFROMSECTIONLIST", getIntent().getBooleanExtra("GETAUTHTOKENFROMSECTIONLIST", false));
					newintent.putExtra("ISCACHED", true);

					Bundle extra = new Bundle();
					extra.putParcelable("ZOHOUSER", user);
					extra.putParcelable("ZCAPPLICATION", ZOHOCreator.INSTANCE.getCurrentApplication());
					
					// The dashboard receives the user, the current application and the
					// section-fetch flag in one bundle; deep-link extras are added after and
					// overwrite keys with the same name.
					extra.putBoolean("IS_PORTAL_SECTION_LIST_FETCH_NEEDED", isNetworkErrorOccurredInPortalSectionListFetch);
					newintent.putExtra("ERROR_MESSAGE_INDIVIDUAL_APP", errorMessageForIndividualApp);
					
					newintent.putExtras(extra);
					if (deeplinkingBundle != null) {
						newintent.putExtras(deeplinkingBundle);
					}
					
					showAlertDialogIfNecessaryAndStartNextActivityInPortal(newintent, user);
				} else {
					// No signed-in user yet: the OAuth flow shows the sign-in button, otherwise
					// the portal login page is loaded.
					if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()) {
						signInContainerLayout.setVisibility(View.VISIBLE);
					} else {
					signInUrl = ZOHOCreator.INSTANCE.getPortalLoginURL();
					// Cookies are kept only when the previous web sign-in succeeded, so a failed
					// or abandoned session starts clean.
					if (!pref.getBoolean("IS_LOGIN_SUCCESS_IN_PORTAL", false)) {
						clearWebViewCookies();
					}

					if (isCustomizedPortalApp && !isIndividualPortalLayoutChanged) {
						isIndividualPortalLayoutChanged = true;
						changeLoginLayoutForIndividualPortalApp();
					} else {
						splashWebViewLayout.setVisibility(View.VISIBLE);
						ScrollView individualPortalScrollView = (ScrollView) findViewById(R.id.individualCustomerPortalScrollView);
						individualPortalScrollView.setVisibility(View.VISIBLE);
					}
					wvLoginPage.setVisibility(View.VISIBLE);

					// The customized app loads its mobile portal address over HTTPS instead of
					// signInUrl.
					if (isCustomizedPortalApp) {
						wvLoginPage.loadUrl("https://" + getMobilePortalURL());
					} else {
						wvLoginPage.loadUrl(signInUrl);
					}
					}

				}

			} else {
				if (isCustomizedPortalApp && !isIndividualPortalLayoutChanged) {
					isIndividualPortalLayoutChanged = true;
					changeLoginLayoutForIndividualPortalApp();
				}
				// Incomplete portal data is treated like an invalid portal, and cookies and page
				// are cleared.
				ZCBaseUtil.dismissProgressBar((RelativeLayout) findViewById(progressBarId));
				if (portalErrorTextView != null) {
					portalErrorTextView.setText(getString(R.string.customerportal_errormessage_invalidportal));
				}
				clearWebViewCookies();
				wvLoginPage.loadUrl("");
			}
		}
	}

	/**
	 * The id set here is the layout that dismissProgressBar closes in onPostExecute and
	 * onPageFinished.
	 */
	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}
	public int getProgressBarId() {
		return progressBarId;
	}
	
	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	public void setShowCrouton(boolean showCrouton) {
		this.isShowCrouton = showCrouton;
	}
	public boolean getShowCrouton() {
		return isShowCrouton;
	}
	/**
	 * Called when a task ends; a non-null exception is handled first, then the portal progress
	 * layout is hidden.
	 */
	public void onAsyncTaskFinished(int taskFlag, ZCException ex) {
		if (ex != null) {
			actionsMustbeDoneAfterBackgroundTaskFailure(ex);
		} 
		View progressBarLayout = findViewById(R.id.customerPortal_progressbar);
		progressBarLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * This method will change Portal Layout in the absence of animation. 
	 */
	private void changeLayoutForPortalTextLayoutWithoutAnimation() {
		// Puts the identifier entry directly in the final state reached at the end of
		// changeLayoutForPortalTextLayout's animation: no side or bottom margins, a 60 dp high
		// white input row with 20 dp text padding, an elevated or drawable-backed container, and a
		// visible progress bar at 0.
		LinearLayout portalIdLayout = (LinearLayout) findViewById(R.id.portalidlayout);
		RelativeLayout portalAppIdTextlayout = (RelativeLayout) findViewById(R.id.portalAppIdTextLayout);
		ProximaNovaEditText portalAppIdEditText = (ProximaNovaEditText) findViewById(R.id.appidedittext);
		ProximaNovaTextView appidText = (ProximaNovaTextView) findViewById(R.id.appidtextview);
		
		LinearLayout customerPortalLayout = (LinearLayout) findViewById(R.id.customerportallayout);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float scale = metrics.density;
		
		MarginLayoutParams portalIdLayoutParams = (MarginLayoutParams) portalIdLayout.getLayoutParams();

		portalIdLayoutParams.leftMargin = 0;
		portalIdLayoutParams.rightMargin = 0;
		portalIdLayoutParams.bottomMargin = 0;
		customerPortalLayout.setGravity(Gravity.NO_GRAVITY);

		// Elevation exists from Lollipop; older versions get a background drawable instead, using
		// setBackgroundDrawable before Jelly Bean.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			portalIdLayout.setElevation(2 * scale);
		} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			portalIdLayout.setBackground(getResources().getDrawable(R.drawable.portal_top_layout_drawable));
		} else {
			portalIdLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.portal_top_layout_drawable));
		}

		appidText.setVisibility(View.GONE);
		MarginLayoutParams portalAppIdTextlayoutParams = (MarginLayoutParams) portalAppIdTextlayout.getLayoutParams();
		portalAppIdTextlayoutParams.height = (int) (60 * scale);

		portalAppIdTextlayoutParams.topMargin = 0;
		portalAppIdTextlayoutParams.bottomMargin = 0;
		

		int padding = (int) (20 * scale);
		portalAppIdEditText.setPadding(padding, 0, padding, 0);
		portalAppIdEditText.setGravity(Gravity.CENTER_VERTICAL);
		portalAppIdTextlayout.setBackgroundResource(0);
		portalAppIdTextlayout.setBackgroundColor(Color.WHITE);
		
		portalAppIdTextlayout.setPadding(0, 0, 0, 0);
		
		portalProgressBar.setVisibility(View.VISIBLE);
		portalProgressBar.setProgress(0);
	}
	/**
	 * Animates the entry to the top over 300 ms: it slides up by the combined top offsets, side
	 * margins shrink to 0, the row height goes to 60 dp and the text padding grows from 0 to 10
	 * dp. On finish the translation is reset and the final layout values are applied directly,
	 * matching the version without animation.
	 */
	private void changeLayoutForPortalTextLayout() {

		final LinearLayout portalIdLayout = (LinearLayout) findViewById(R.id.portalidlayout);
		final RelativeLayout portalAppIdTextlayout = (RelativeLayout) findViewById(R.id.portalAppIdTextLayout);
		final ProximaNovaEditText portalAppIdEditText = (ProximaNovaEditText) findViewById(R.id.appidedittext);
		final ProximaNovaTextView appidText = (ProximaNovaTextView) findViewById(R.id.appidtextview);
		appidText.setVisibility(View.INVISIBLE);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float scale = metrics.density;

		MarginLayoutParams portalIdLayoutParams = (MarginLayoutParams) portalIdLayout
				.getLayoutParams();

		portalIdLayoutParams.bottomMargin = 0;

		portalIdLayout.setLayoutParams(portalIdLayoutParams);

		MarginLayoutParams portalAppIdTextlayoutParams = (MarginLayoutParams) portalAppIdTextlayout
				.getLayoutParams();

		portalAppIdTextlayoutParams.topMargin = 0;
		portalAppIdTextlayoutParams.bottomMargin = 0;

		portalAppIdTextlayout.setLayoutParams(portalAppIdTextlayoutParams);

		final ValueAnimator paddingValueAnimator = ValueAnimator.ofInt(0, (int) (10 * scale));
		paddingValueAnimator.addUpdateListener(new AnimatorUpdateListener() {

			public void onAnimationUpdate(ValueAnimator animation) {
				portalAppIdEditText.setPadding((Integer) animation.getAnimatedValue(), 0,
						(Integer) animation.getAnimatedValue(), 0);

			}
		});

		ValueAnimator valueAnimator = ValueAnimator.ofInt(portalIdLayoutParams.leftMargin, 0);

		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {

			public void onAnimationUpdate(ValueAnimator animation) {
				MarginLayoutParams portalIdLayoutParams = (MarginLayoutParams) portalIdLayout
						.getLayoutParams();
				portalIdLayoutParams.leftMargin = (Integer) animation.getAnimatedValue();
				portalIdLayoutParams.rightMargin = (Integer) animation.getAnimatedValue();
				portalIdLayout.setLayoutParams(portalIdLayoutParams);

			}
		});

		// Height animates from the current pixel height to 60 dp; at density 3.0 that target is
		// 180 px.
		ValueAnimator portalAppIdValueAnimator = ValueAnimator.ofInt(portalAppIdTextlayout.getHeight(), (int) (60 * scale));

		portalAppIdValueAnimator.addUpdateListener(new AnimatorUpdateListener() {

			public void onAnimationUpdate(ValueAnimator animation) {

				MarginLayoutParams portalAppIdTextlayoutParams = (MarginLayoutParams) portalAppIdTextlayout
						.getLayoutParams();

				portalAppIdTextlayoutParams.height = (Integer) animation.getAnimatedValue();

				portalAppIdTextlayout.setLayoutParams(portalAppIdTextlayoutParams);
			}
		});

		// The upward distance is the container's top plus the row's top inside it, so the row
		// lines up with the top of the screen.
		ObjectAnimator topTextTranslateAnimator = ObjectAnimator.ofFloat(portalIdLayout, "translationY", 0,
				-(portalIdLayout.getTop() + portalAppIdTextlayout.getTop()));


		AnimatorSet portalTextLayoutAnimatorSet = new AnimatorSet();
		portalTextLayoutAnimatorSet.playTogether(topTextTranslateAnimator, valueAnimator, portalAppIdValueAnimator,
				paddingValueAnimator);
		portalTextLayoutAnimatorSet.setDuration(300);
		portalTextLayoutAnimatorSet.addListener(new AnimatorListener() {

			public void onAnimationStart(Animator animation) {
			}

			public void onAnimationEnd(Animator animation) {
				portalIdLayout.setDrawingCacheEnabled(false);
				portalAppIdEditText.setDrawingCacheEnabled(false);
				portalAppIdTextlayout.setDrawingCacheEnabled(false);
				// Translation returns to 0 because the NO_GRAVITY layout and zero margins set next
				// put the entry at the top, so leaving the translation would shift it twice.
				portalIdLayout.setTranslationY(0);
				appidText.setVisibility(View.GONE);
				MarginLayoutParams portalIdLayoutParams = (MarginLayoutParams) portalIdLayout
						.getLayoutParams();

				portalIdLayoutParams.leftMargin = 0;
				portalIdLayoutParams.rightMargin = 0;
				final LinearLayout customerPortalLayout = (LinearLayout) findViewById(R.id.customerportallayout);
				customerPortalLayout.setGravity(Gravity.NO_GRAVITY);
				// The final text padding is 20 dp although the animation ended at 10 dp; at
				// density 2.0 the padding moves from 20 px to 40 px at the end.
				portalAppIdEditText.setPadding((int) (20 * scale), 0, (int) (20 * scale), 0);
				portalAppIdEditText.setGravity(Gravity.CENTER_VERTICAL);
				MarginLayoutParams portalAppIdTextlayoutParams = (MarginLayoutParams) portalAppIdTextlayout
						.getLayoutParams();

				portalAppIdTextlayoutParams.height = (int) (60 * scale);
				portalAppIdTextlayoutParams.topMargin = 0;
				portalAppIdTextlayoutParams.bottomMargin = 0;

				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					portalIdLayout.setElevation(2 * scale);
				} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					portalIdLayout.setBackground(getResources().getDrawable(R.drawable.portal_top_layout_drawable));
				} else {
					portalIdLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.portal_top_layout_drawable));
				}
				portalAppIdTextlayout.setBackgroundResource(0);
				portalAppIdTextlayout.setBackgroundColor(Color.WHITE);
				portalAppIdTextlayout.setPadding(0, 0, 0, 0);

				portalProgressBar.setVisibility(View.VISIBLE);
				portalProgressBar.setProgress(0);
			}

			public void onAnimationCancel(Animator animation) {

			}

			public void onAnimationRepeat(Animator animation) {
			}
		});
		// Drawing caches are turned on for the animated views and turned off again in
		// onAnimationEnd.
		portalIdLayout.setDrawingCacheEnabled(true);
		portalAppIdEditText.setDrawingCacheEnabled(true);
		portalAppIdTextlayout.setDrawingCacheEnabled(true);
		portalTextLayoutAnimatorSet.start();
	}
	/**
	 * Shows the login area of the individual-portal layout at once: portal background color,
	 * header shown only when it has text, the WebView area and scroll view visible. In the
	 * customized app the logo, header and login label are hidden and the WebView fills its parent
	 * with no padding or margins.
	 */
	private void changeLoginLayoutForIndividualPortalAppWithoutAnimation() {
		ScrollView individualCustomerPortalScrollView = (ScrollView) findViewById(R.id.individualCustomerPortalScrollView);
		LinearLayout customerPortalScrollViewTopChildLayout = (LinearLayout) findViewById(R.id.customerPortalScrollViewTopChildLayout);
		LinearLayout individualPortalLogoLayout = (LinearLayout) findViewById(R.id.portallogolayout);
		individualPortalLogoLayout.setDrawingCacheEnabled(false);
		individualPortalLogoLayout.setTranslationY(0);
		customerPortalScrollViewTopChildLayout.setGravity(Gravity.NO_GRAVITY);
		final LinearLayout customerPortalLayout = (LinearLayout) findViewById(R.id.customerportallayout);

		try {
			if (portalScreenBgColorCode != null && portalScreenBgColorCode.length() > 0) {
				customerPortalLayout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
			}
		} catch (Exception e) {
		}
		RelativeLayout customerPortalProcgressBarForLoginRelativeLayout = (RelativeLayout) findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
		customerPortalProcgressBarForLoginRelativeLayout.setVisibility(View.GONE);

		TextView customerPortalSignInLayoutHeaderTextView = (TextView) findViewById(R.id.individualPortalLoginHeader);
		wvLoginPage.setHorizontalScrollBarEnabled(false);
		wvLoginPage.setVerticalScrollBarEnabled(false);
		if (customerPortalSignInLayoutHeaderTextView.getText().toString().length() > 0) {
			customerPortalSignInLayoutHeaderTextView.setVisibility(View.VISIBLE);
		}

		splashWebViewLayout.setVisibility(View.VISIBLE);
		individualCustomerPortalScrollView.setVisibility(View.VISIBLE);
		if (isCustomizedPortalApp) {
			individualPortalLogoLayout.setVisibility(View.GONE);
			customerPortalLayout.setBackgroundDrawable(null);
			customerPortalSignInLayoutHeaderTextView.setVisibility(View.GONE);
			loginTextView.setVisibility(View.GONE);
			splashWebViewLayout.setBackgroundDrawable(null);
			splashWebViewLayout.setPadding(0, 0, 0, 0);
			wvLoginPage.setPadding(0, 0, 0, 0);
			customerPortalScrollViewTopChildLayout.setPadding(0, 0, 0, 0);
			((MarginLayoutParams) wvLoginPage.getLayoutParams()).setMargins(0, 0, 0, 0);
			((MarginLayoutParams) splashWebViewLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
			((RelativeLayout.LayoutParams) wvLoginPage.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
	}
	/**
	 * Switches to the login layout. The customized app uses the non-animated version, except in
	 * the complete OAuth flow where nothing changes. Otherwise the logo slides up over 700 ms
	 * until its top sits 10 dp below the screen top, and the login area is revealed when the slide
	 * ends.
	 */
	private void changeLoginLayoutForIndividualPortalApp() {
		if (isCustomizedPortalApp) {
			if (MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
				return;
			}
			changeLoginLayoutForIndividualPortalAppWithoutAnimation();
			return;
		}
		final ScrollView individualCustomerPortalScrollView = (ScrollView) findViewById(R.id.individualCustomerPortalScrollView);
		final LinearLayout customerPortalScrollViewTopChildLayout = (LinearLayout) findViewById(R.id.customerPortalScrollViewTopChildLayout);
		final LinearLayout customerPortalLayout = (LinearLayout) findViewById(R.id.customerportallayout);
		final LinearLayout individualPortalLogoLayout = (LinearLayout) findViewById(R.id.portallogolayout);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float scale = metrics.density;
		ObjectAnimator topTextTranslateAnimator = ObjectAnimator.ofFloat(individualPortalLogoLayout, "translationY", 0, -individualPortalLogoLayout.getTop() + 10*scale);

		topTextTranslateAnimator.setDuration(700);
		topTextTranslateAnimator.addListener(new AnimatorListener() {

			public void onAnimationStart(Animator animation) {
			}

			public void onAnimationEnd(Animator animation) {
				individualPortalLogoLayout.setDrawingCacheEnabled(false);
				individualPortalLogoLayout.setTranslationY(0);
				customerPortalScrollViewTopChildLayout.setGravity(Gravity.NO_GRAVITY);

				try {
					if (portalScreenBgColorCode != null && portalScreenBgColorCode.length() > 0) {
						customerPortalLayout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
					}
				} catch (Exception e) {
				}
				RelativeLayout customerPortalProcgressBarForLoginRelativeLayout = (RelativeLayout) findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
				customerPortalProcgressBarForLoginRelativeLayout.setVisibility(View.GONE);

				TextView customerPortalSignInLayoutHeaderTextView = (TextView) findViewById(R.id.individualPortalLoginHeader);
				wvLoginPage.setHorizontalScrollBarEnabled(false);
				wvLoginPage.setVerticalScrollBarEnabled(false);
				if (customerPortalSignInLayoutHeaderTextView.getText().toString().length() > 0) {
					customerPortalSignInLayoutHeaderTextView.setVisibility(View.VISIBLE);
				}

				splashWebViewLayout.setVisibility(View.VISIBLE);
				individualCustomerPortalScrollView.setVisibility(View.VISIBLE);
			}

			public void onAnimationCancel(Animator animation) {

			}

			public void onAnimationRepeat(Animator animation) {
			}
		});
		individualPortalLogoLayout.setDrawingCacheEnabled(true);
		topTextTranslateAnimator.start();
	}

	private String getMobilePortalURL() {
		String portalURL = ZOHOCreator.getPortalUrl();
		if (portalURL.contains(".zohocreator.") || portalURL.contains(".localzohocreator.")) {
			portalURL += "/portal/";
			portalURL += ZOHOCreator.getPortalAppLinkName();
		}
		return portalURL;
	}
	
	/**
	 * Starts a lookup after sign-in with the error text hidden. The task is kept in a local
	 * variable, not the navTask field, so onBackPressed and later cancels do not reach it.
	 */
	private void startAsyncTaskAfterPortalLogin() {
		portalErrorTextView.setVisibility(View.GONE);
		ZCAsyncTask navTask = new ZCAsyncTask(SplashScreenForCustomerPortal.this);
		navTask.setFinishActivityWhileCancelingErrorRepoting(true);
		navTask.setShowAlertDialogForErrorOccurredCase(true);
		navTask.setHideCroutonIfCroutonEnabled(hideCroutonIfCroutonEnabledInPortal);
		setShowCrouton(true);
		navTask.execute();
	}
	/**
	 * Called on each page start that found a token, and also when none was found. Without a token
	 * the sign-in page is reloaded. With one, the first call shows the progress view, records
	 * IS_LOGIN_SUCCESS_IN_PORTAL, flushes cookies to storage and starts the post-login task, once
	 * any permission request allows it.
	 */
	private void onSuccess(String uri) {
		if (TextUtils.isEmpty(authtoken)) {
			if (isCustomizedPortalApp) {
				wvLoginPage.loadUrl("https://" + getMobilePortalURL());
			} else {
				wvLoginPage.loadUrl(signInUrl);
			}
			return;
		}
		if (!opened) {
			
			ScrollView scrollView = (ScrollView) findViewById(R.id.individualCustomerPortalScrollView);
			scrollView.setVisibility(View.GONE);
			
			RelativeLayout customerPortalProgressBarAndNetworkErrorLayoutRelLayout = (RelativeLayout) findViewById(R.id.customerPortal_Progress_And_Network_Error_Layout);
			customerPortalProgressBarAndNetworkErrorLayoutRelLayout.setVisibility(View.VISIBLE);
			
			View relativeLayout = customerPortalProgressBarAndNetworkErrorLayoutRelLayout.findViewById(R.id.progressBarLayout);
			relativeLayout.setVisibility(View.VISIBLE);
			
			LinearLayout customerPortalLayout = (LinearLayout) findViewById(R.id.customerportallayout);
			customerPortalLayout.setBackgroundDrawable(null);
			opened = true;

			SharedPreferences pref = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("IS_LOGIN_SUCCESS_IN_PORTAL", true);
			editor.commit();

			// Flushing writes the session cookies to storage so they survive until the next
			// lookup; before Lollipop CookieSyncManager.sync does this.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().flush();
			} else {
				CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
				cookieSyncMngr.sync();
			}
			// From Marshmallow the task starts at once when AppPermissionsUtil returns true;
			// otherwise onRequestPermissionsResult starts it for request code 1.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (AppPermissionsUtil.requestAppPermissionIfRequired(this, null,
						103, 1, true, false, null, null)) {
					startAsyncTaskAfterPortalLogin();
				}
			} else {
				
				startAsyncTaskAfterPortalLogin();
			}
		}
	}
	/**
	 * Watches the sign-in WebView: mailto links open an email app chooser, each page start reads
	 * the accounts cookies for a token, and a token found ends loading and calls onSuccess. Page
	 * finish toggles the login label and links, depending on whether a real page or a data page
	 * was loaded.
	 */
	private class SignInWebViewClient extends WebViewClient {

		/**
		 * Stays false in the shown code, so each non-mailto page start reaches getCookie through
		 * the else branch.
		 */
		private boolean isCustomerPortal = false;

		public void onPageStarted(WebView view, String uri, Bitmap favicon) {
			try {
				if (uri.startsWith("mailto:")) {
					view.stopLoading();
					// The address after "mailto:" is only used in the chooser title.
					String emailId = uri.substring((uri.indexOf("mailto:") + 7));
					openEmailIntent(emailId);
					return;
				}
				SharedPreferences pref = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);

				if (!uri.contains(ZOHOCreator.INSTANCE.getDefaultAccountsDomain() + "/accounts/signin")
						&& isCustomerPortal == true) {
					getCookie(uri);
				} else {
					// After a successful login the flag is consumed once here, so the next sign-in
					// page does not see it.
					if (pref.getBoolean("IS_LOGIN_SUCCESS_IN_PORTAL", false)) {
						pref.edit().remove("IS_LOGIN_SUCCESS_IN_PORTAL").commit();
						getCookie(uri);
					} else if (!isCustomerPortal) {
						getCookie(uri);
					}
				}

				if (authtoken != null && authtoken.length() > 0) {
					wvLoginPage.stopLoading();
					onSuccess(uri);
				} else if (uri.contains("error")) {
					String[] split = uri.split("=");
					if (split[1].equals("EXCEEDED_MAXIMUM_ALLOWED_AUTHTOKENS")) {
						wvLoginPage.stopLoading();
					} else if (split[1].equals("USER_NOT_CONFIRMED")) {
						String errorMessage = getString(R.string.loginscreen_accountnotconfirmed_error);
						ZCToast.makeText(SplashScreenForCustomerPortal.this, errorMessage, Toast.LENGTH_LONG).show();
					} 
				}
			} catch (Exception ex) {
				Log.e("Splash Screen", ex.getMessage());
			}
		}

		public void onPageFinished(WebView view, String uri) {

			if (uri.contains("https://accounts.zoho.com/iam/ui/settings/api-tokens.jsp")) {
				CookieManager cookieManager = CookieManager.getInstance();
				String cookies = cookieManager.getCookie(uri);
			}
			// A data: URL page hides the WebView, label and links; any other non-blank page shows
			// them, with sign-up only for self-sign-up portals.
			if (uri.startsWith("data:text/html")) {
				if (isCustomizedPortalApp) {
					loginTextView.setVisibility(View.GONE);
				} else {
					loginTextView.setVisibility(View.INVISIBLE);
				}
				wvLoginPage.setVisibility(View.INVISIBLE);
				signUpTextView.setVisibility(View.GONE);
				forgotPasswordTextView.setVisibility(View.GONE);
				wvLoginPage.setVerticalScrollBarEnabled(true);
				wvLoginPage.setHorizontalScrollBarEnabled(true);
			} else if (!uri.equals("about:blank") && !uri.equals("")) {
				if (!isCustomizedPortalApp) {
					loginTextView.setVisibility(View.VISIBLE);
					forgotPasswordTextView.setVisibility(View.VISIBLE);
					if (selfSignUp) {
						
						signUpTextView.setVisibility(View.VISIBLE);
					}
				}
				wvLoginPage.setVisibility(View.VISIBLE);
				// Scroll bars hidden by the individual-app layout are enabled again 1500 ms after
				// the page shows.
				if (!wvLoginPage.isVerticalScrollBarEnabled()) {
					wvLoginPage.postDelayed(new Runnable() {

						public void run() {
							wvLoginPage.setVerticalScrollBarEnabled(true);
							wvLoginPage.setHorizontalScrollBarEnabled(true);

						}
					}, 1500);
				}
			}
			portalProgressBar.setProgress(0);
			ZCBaseUtil.dismissProgressBar((RelativeLayout) findViewById(progressBarId));
		}
	}
	/**
	 * Passes page load progress, 0 to 100, to the portal progress bar.
	 */
	final class SignInWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			portalProgressBar.setProgress(newProgress);
		}

	}
	/**
	 * Reads the sign-in cookies and stores the token and dcl values they hold. With a known portal
	 * id the cookies are read from the root URL of the current accounts domain instead of the page
	 * URL. Each "name=value" pair is matched by substring in order, so the more specific names are
	 * tested first.
	 */
	private void getCookie(String uri) {
		String currentAccountsUrl = uri;
		String signInedCookiedValue;
		CookieManager cookieManager = CookieManager.getInstance();

		if (Build.VERSION.SDK_INT >= 21) {
			cookieManager.setAcceptThirdPartyCookies(wvLoginPage, true);
		}
		if (ZOHOCreator.getPortalID() != 0) {
			currentAccountsUrl = ZOHOCreator.INSTANCE.getDefaultAccountsDomain();
			// The China and Australia domains are tested before the plain accounts domain because
			// a contains check for the plain domain also matches both of them.
			if (currentAccountsUrl.contains("accounts.zoho.com.cn")) {
				currentAccountsUrl = "https://accounts.zoho.com.cn/";
			} else if (currentAccountsUrl.contains("accounts.zoho.com.au")) {
				currentAccountsUrl = "https://accounts.zoho.com.au/";
			} else if (currentAccountsUrl.contains("accounts.zoho.com") && !ZOHOCreator.INSTANCE.getDefaultAccountsDomain().contains("accounts.zoho.com.")) {
				currentAccountsUrl = "https://accounts.zoho.com/";
			} else if(currentAccountsUrl.contains("accounts.localzoho.com")){
				currentAccountsUrl = "https://accounts.localzoho.com/";
			} else if (currentAccountsUrl.contains("accounts.zoho.eu")) {
				currentAccountsUrl = "https://accounts.zoho.eu/";
			} else if (currentAccountsUrl.contains("accounts.zoho.in")) {
				currentAccountsUrl = "https://accounts.zoho.in/";
			} else {
				// Any other accounts domain uses the server domain from ZOHOCreator with an HTTPS
				// scheme.
				currentAccountsUrl = "https://" + ZOHOCreator.getAccountsServerDomain();
			}
		}
		signInedCookiedValue = cookieManager.getCookie(currentAccountsUrl);
		if (signInedCookiedValue != null && !TextUtils.isEmpty(signInedCookiedValue)) {
			String[] split = signInedCookiedValue.split(";");
			int len = split.length;
			for (int start = 0; start < len; ++start) {
				String tempValue = split[start];

				// split("=") takes the text between the first and second "=", so a pair like "
				// IAMAUTHTOKEN=abc" yields "abc".
				if (tempValue.contains("IAMAUTHTOKEN")) {
					String[] temp = tempValue.split("=");
					authtoken = temp[1];
				} else if (tempValue.contains("zidp")) {
					String[] temp = tempValue.split("=");
					String zidpValue = temp[1];
				} else if (tempValue.contains("IAMAGENTTICKET_un")) {
					String[] temp = tempValue.split("=");
					String agentTicketValue = temp[1];
				} else if (tempValue.contains("IAMAGENTTICKET")) {
					String[] temp = tempValue.split("=");
					String agentTicketValue = temp[1];
				} else if (tempValue.contains("clientnativeauthtoken") || tempValue.contains("clientauthtoken")) {
					String[] temp = tempValue.split("=");
					if (ZOHOCreator.getPortalID() != 0) {
						authtoken = temp[1];
					}
				} else if (tempValue.contains("dcl_pfx=")) {
					dclPfx = tempValue.split("=")[1];
				} else if (tempValue.contains("dcl_bd=")) {
					dclbd = tempValue.split("=")[1];
				} else if (tempValue.contains("is_pfx=")) {
					isPfx = tempValue.split("=")[1];
				}
			}
		}
	}
	
	/**
	 * Shows the failure of a task: the progress bar runs to 100 and resets, and the exception
	 * message appears. A customized app with no user switches to the login layout. With a token
	 * present, type 1 shows the network error layout, whose retry text and reload icon both start
	 * a new task; other types just hide the progress. Finally the identifier field is locked once
	 * a token or user exists.
	 */
	public void actionsMustbeDoneAfterBackgroundTaskFailure(ZCException ex) {
		
		if (portalProgressBar != null) {
			portalProgressBar.setProgress(100);

			portalProgressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {

				@Override
				public void onMaxReached(View v) {
					portalProgressBar.setOnMaxReachedListener(null);
					portalProgressBar.setProgress(0);
				}
			});
		}
		if (portalErrorTextView != null) {
			portalErrorTextView.setVisibility(View.VISIBLE);
			portalErrorTextView.setText(ex.getMessage());
		}
		EditText portalEditText= (ProximaNovaEditText) findViewById(R.id.appidedittext);
		
		ZOHOUser user = null;
		try {
			user = ZOHOCreator.getZohoUser(false);
		} catch (Throwable ex1) {
			Log.e("Splash Screen", ex1.getMessage());
		}

		if (isCustomizedPortalApp && !isIndividualPortalLayoutChanged) {
			if (user == null && !ZOHOUser.isUserLoggedIn()) {
				RelativeLayout customerPortalProcgressBarForLoginRelativeLayout = (RelativeLayout) findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
				customerPortalProcgressBarForLoginRelativeLayout.setVisibility(View.INVISIBLE);

				isIndividualPortalLayoutChanged = true;
				changeLoginLayoutForIndividualPortalApp();
			}
		}

		if (this.authtoken != null && this.authtoken.length() > 0) {
			if (ex.getType() == 1) {
				
				RelativeLayout customerPortalProgressBarAndNetworkErrorLayoutRelLayout = (RelativeLayout) findViewById(R.id.customerPortal_Progress_And_Network_Error_Layout);
				View progressBarRelLayout = customerPortalProgressBarAndNetworkErrorLayoutRelLayout.findViewById(R.id.progressBarLayout);
				progressBarRelLayout.setVisibility(View.GONE);
				
				final View networkErrorLayout = customerPortalProgressBarAndNetworkErrorLayoutRelLayout.findViewById(R.id.networkerrorlayoutlogin);
				
				// The retry listener creates a new task each time, hides the error layout and
				// shows the progress again before running it.
				View.OnClickListener retryClickListener = new View.OnClickListener() {
					public void onClick(View v) {
						
						navTask = new ZCAsyncTask(SplashScreenForCustomerPortal.this);
						navTask.setShowAlertDialogForErrorOccurredCase(true);
						navTask.setFinishActivityWhileCancelingErrorRepoting(true);
						navTask.setHideCroutonIfCroutonEnabled(hideCroutonIfCroutonEnabledInPortal);
						RelativeLayout layout = (RelativeLayout) findViewById(R.id.customerPortal_Progress_And_Network_Error_Layout);
						networkErrorLayout.setVisibility(View.GONE);
						
						View tempLayout = layout.findViewById(R.id.progressBarLayout);
						tempLayout.setVisibility(View.VISIBLE);
						
						navTask.execute();
					}
				};
				View networkErrorRetryMessage = networkErrorLayout.findViewById(R.id.networkerrorRetryMessageTextView);
				View networkErrorReload = networkErrorLayout.findViewById(R.id.imageViewReloadForNetworklogin);
				networkErrorRetryMessage.setOnClickListener(retryClickListener);
				networkErrorReload.setOnClickListener(retryClickListener);
				networkErrorLayout.setVisibility(View.VISIBLE);
				
			} else {
				RelativeLayout customerPortalProgressBarAndNetworkErrorLayoutRelLayout = (RelativeLayout) findViewById(R.id.customerPortal_Progress_And_Network_Error_Layout);
				View progressBarRelLayout = customerPortalProgressBarAndNetworkErrorLayoutRelLayout.findViewById(R.id.progressBarLayout);
				progressBarRelLayout.setVisibility(View.GONE);
			}
		}
		if (((this.authtoken != null && this.authtoken.length() >= 0) || (user != null)) && portalEditText != null) {
			portalEditText.setFocusable(false);
			portalEditText.setFocusableInTouchMode(false);
			portalEditText.setLongClickable(false);
		}
	
	}
	/**
	 * Request code 1 continues the post-login task whatever the grant results are.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == 1) {
			startAsyncTaskAfterPortalLogin();
		}
	}
	/**
	 * Hands a deep link to DeepLinkingUtil with callbacks bound to this activity. When another
	 * activity is below this one and the user is logged in, the splash layout is hidden and the
	 * deep-linking progress layout is used. A redirect to login sets the identifier from the
	 * bundle, prepares the entry once, keeps the bundle and starts a new lookup; an unsupported
	 * link restarts the lookup with loading shown.
	 */
	private void initializeDeeplinkingUtil(Uri data, Intent currentIntent) {

		if (!isTaskRoot() && ZOHOUser.isUserLoggedIn()) {
			RelativeLayout customerportalAppNameSplashLayout = (RelativeLayout) findViewById(R.id.customerportalAppNameSplashLayout);
			customerportalAppNameSplashLayout.setVisibility(View.GONE);
		}
		DeepLinkingUtil deepLinkingUtil = new DeepLinkingUtil(this) {

			@Override
			public int getReloadPageId() {
				return SplashScreenForCustomerPortal.this.reloadPageId;
			}

			@Override
			public int getRequestCodeToLoadSection() {
				return -1;
			}

			@Override
			public void buildUI(ZCApplication zcApplication, List<ZCSection> sectionList) {

			}

			@Override
			public boolean isShowCrouton() {
				return true;
			}

			@Override
			public int getProgressBarId() {
				if (!SplashScreenForCustomerPortal.this.isTaskRoot() && ZOHOUser.isUserLoggedIn()) {
					return R.id.deeplinking_progressbar_layout;
				}
				return SplashScreenForCustomerPortal.this.progressBarId;
			}

			@Override
			public boolean handleReDirectionToLoginScreen(Bundle bundle) {
				// A bundle without an identifier starts nothing, but true is still returned.
				portalAppId = bundle.getString("CUSTOMERPORTALMOBILEAPPID");

				if (portalAppId != null && !portalAppId.isEmpty()) {
					if (!isPortalLoginFirstLayoutLayoutChanged) {
						isPortalLoginFirstLayoutLayoutChanged = true;
						SplashScreenForCustomerPortal.this.changeLayoutForPortalTextLayoutWithoutAnimation();
						SplashScreenForCustomerPortal.this.setProgressBarId(R.id.customerPortal_progressbar);
						portalProgressBar.setProgress(50);
						ZCBaseUtil.setShowLoading(false);
						SplashScreenForCustomerPortal.this.setShowCrouton(true);
					}
					deeplinkingBundle = bundle;
					
					ProximaNovaEditText portalEditText = (ProximaNovaEditText) findViewById(R.id.appidedittext);
					portalEditText.setText(portalAppId);
					SharedPreferences pref = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("MOBILEAPPID", portalAppId);
					editor.commit();
					if (navTask != null && navTask.getStatus() != AsyncTask.Status.FINISHED) {
						navTask.cancel(true);
					}
					navTask = new ZCAsyncTask(SplashScreenForCustomerPortal.this);
					navTask.setShowAlertDialogForErrorOccurredCase(true);
					navTask.setFinishActivityWhileCancelingErrorRepoting(true);
					navTask.setHideCroutonIfCroutonEnabled(hideCroutonIfCroutonEnabledInPortal);
					navTask.execute();

				}
				return true;
			}

			@Override
			public boolean handleReDirectionForUnsupportedLink() {
				if (navTask != null && navTask.getStatus() != AsyncTask.Status.FINISHED) {
					navTask.cancel(true);
				}
				ZCBaseUtil.setShowLoading(true);
				SplashScreenForCustomerPortal.this.setShowCrouton(true);
				navTask = new ZCAsyncTask(SplashScreenForCustomerPortal.this);
				navTask.setShowAlertDialogForErrorOccurredCase(true);
				navTask.setFinishActivityWhileCancelingErrorRepoting(true);
				navTask.setHideCroutonIfCroutonEnabled(hideCroutonIfCroutonEnabledInPortal);
				navTask.execute();
				return true;
			}
		};
		deepLinkingUtil.setShowAlertDialogForErrorOccurredCase(true);
		deepLinkingUtil.setFinishActivityWhileCancelingErrorRepoting(true);
		deepLinkingUtil.loadURL(this, data, currentIntent);
	}
	/**
	 * Builds a chooser from the apps that handle mailto intents. Apps with a launch intent are
	 * offered through it, others by package name; the first app with a launch intent, or the first
	 * entry when none has one, becomes the chooser's main intent and the rest are initial intents.
	 * With no apps the chooser gets an empty intent.
	 */
	private void openEmailIntent(String emailId) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(emailIntent, PackageManager.GET_META_DATA);
		List labeledIntents = new ArrayList();
		int emailAppIndex = -1;
		for (int i = 0; i < activityList.size(); i++) {
			ResolveInfo info = activityList.get(i);
			String packageName = info.activityInfo.packageName;
			Intent launchIntent;
			launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);

			if (launchIntent != null) {
				if (emailAppIndex == -1) {
					emailAppIndex = i;
				}
				labeledIntents.add(new LabeledIntent(launchIntent, packageName, info.loadLabel(getPackageManager()),
						info.icon));
			} else {
				labeledIntents.add(new LabeledIntent(packageName, info.loadLabel(getPackageManager()), info.icon));
			}

		}
		Intent chooser;
		if (labeledIntents.size() > 0) {
			if (emailAppIndex != -1) {
				chooser = Intent.createChooser((Intent) labeledIntents.remove(emailAppIndex),
						getString(R.string.customerportal_openemailapp_intent_message, emailId));
			} else {
				chooser = Intent.createChooser((Intent) labeledIntents.remove(0),
						getString(R.string.customerportal_openemailapp_intent_message, emailId));
			}
		} else {
			chooser = Intent.createChooser(new Intent(),
					getString(R.string.customerportal_openemailapp_intent_message, emailId));
		}
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				(Parcelable[]) labeledIntents.toArray(new Parcelable[labeledIntents.size()]));
		startActivity(chooser);

	}
	/**
	 * Cancels an unfinished lookup before leaving so its results are not applied to a closing
	 * screen.
	 */
	public void onBackPressed() {
		
		if (navTask != null && navTask.getStatus() != AsyncTask.Status.FINISHED) {
			navTask.cancel(true);
		}
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		// The extra is set before super.onResume runs; a configuration that differs from the
		// system one is applied through onConfigurationChanged.
		getIntent().putExtra("IS_SHAKE_FEEDBACK_DISABLED", true);
		super.onResume();
		if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZCBaseUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		handleSignInLayoutOrientation(newConfig);
	}
	
	/**
	 * In the complete OAuth flow, places the sign-in button: 30 dp bottom margin in landscape and
	 * 35 dp in portrait, and a 15 dp left margin when the display is wider than tall, otherwise 3
	 * dp. At density 2.0 landscape gives 60 px bottom and 30 px left.
	 */
	private void handleSignInLayoutOrientation(Configuration newConfig) {
		if (MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
			if (signInContainerLayout != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)signInContainerLayout.getLayoutParams();
				TextView signInZohoTextview = (ProximaNovaTextView) signInContainerLayout.findViewById(R.id.signin_zoho_btn);
				
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					layoutParams.bottomMargin = ZCBaseUtil.dp2px(30, this);
				} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					layoutParams.bottomMargin = ZCBaseUtil.dp2px(35, this);
				}
				
				MarginLayoutParams marginLayoutParams = (MarginLayoutParams) signInZohoTextview.getLayoutParams();
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				float screenHeight = metrics.heightPixels;
				float screenWidth  = metrics.widthPixels;
				
				float density = getResources().getDisplayMetrics().density;

				
				if (screenWidth > screenHeight) {
					marginLayoutParams.leftMargin = (int)(15 * density);
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						marginLayoutParams.setMarginStart((int)(15 * density));
					}
				} else {
					marginLayoutParams.leftMargin = (int)(3 * density);
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						marginLayoutParams.setMarginStart((int)(3 * density));
					}
				}
			}
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOnlineMode, boolean showModeChangeDetails) {
		
	}
	
	/**
	 * Starts OAuth sign-in through the account chooser. Starting a token fetch hides the button
	 * and shows progress. Success stores the user and, after 300 ms on the main looper, starts the
	 * lookup. Failure restores the button and hides progress; errors other than user cancellation
	 * are also passed to MobileUtil.handleOAuthError.
	 */
	private void showAccountChooser() {
		CreatorOAuthUtil.getOAuthProvider().init(getApplicationContext());
		CreatorOAuthUtil.getOAuthProvider().presentAccountChooser(this, new CreatorOAuthProvider.OAuthTokenCallback() {

			@Override
			public void onTokenFetchInitiated() {
				if (signInContainerLayout != null) {
					signInContainerLayout.setVisibility(View.GONE);
				}
				View progress = findViewById(R.id.customerPortal_progressbar);
				if (progress != null) {
					progress.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onTokenFetchComplete(Bundle tokenData) {
				
				CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(getApplicationContext());
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					
					@Override
					public void run() {
						startAsyncTaskAfterPortalLogin();
					}
				}, 300);
			}
			
			@Override
			public void onTokenFetchFailed(CreatorOAuthProvider.OAuthErrorCode errorCode) {
				if (CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED.equals(errorCode)) {
				} else {
					MobileUtil.handleOAuthError(SplashScreenForCustomerPortal.this, errorCode);
				}
				
				
				if (signInContainerLayout != null) {
					signInContainerLayout.setVisibility(View.VISIBLE);
				}
				View progress = findViewById(R.id.customerPortal_progressbar);
				if (progress != null) {
					progress.setVisibility(View.INVISIBLE);
				}
			}
		
		}, null);
	}
	
	@Override
	public Context getContext() {
		return this;
	}
	/**
	 * Sets all three theme color fields of the application to the same value; a null application
	 * is ignored.
	 */
	private void setThemeColorToApplication(ZCApplication zcApplication, int themeColor) {
		if (zcApplication != null) {
			zcApplication.setThemeColor(themeColor);
			zcApplication.setActualThemeColor(themeColor);
			zcApplication.setThemeColorFromResponse(themeColor);
		}
	}
	/**
	 * Persists the theme color as PORTAL_APP_THEME_COLOR in the portal preferences and sets it on
	 * ZOHOCreator, so the color is available both now and on the next start.
	 */
	public static void storeAppThemeColorInCustomerPortalPreference(Context context, int themeColor) {
		SharedPreferences pref = context.getSharedPreferences("CUSTOMERPORTAL", Activity.MODE_PRIVATE);
		pref.edit().putInt("PORTAL_APP_THEME_COLOR", themeColor).apply();
		ZOHOCreator.INSTANCE.setAppThemeColor(themeColor);
	}
}
