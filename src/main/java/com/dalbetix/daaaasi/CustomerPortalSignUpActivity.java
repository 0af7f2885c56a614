/*
 * Collects a name and an email address, checks them on the device, and then runs a customer-portal
 * sign-up in a ZCAsyncTask, with this activity as the task's invoker. The sign-up button's
 * listener stores the trimmed-free field text in name and email. doInBackground reads those fields
 * and replaces responseHashMap with the sign-up response, and onPostExecute reads "status" and
 * "message" from that map. So onPostExecute only reflects a response once doInBackground has run;
 * before that the map is empty and nothing changes. On success the form is swapped for a
 * confirmation view whose button opens a chooser of apps that handle mailto links.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerPortalSignUpActivity extends AppCompatActivity implements ZCTaskInvoker {
   private int progressBarId;
   private int reloadPageId;

   /**
    * Written on each valid click and read later by doInBackground, so they must hold the values
    * from the click that started the task.
    */
   String name = "";
   String email = "";
   /**
    * Only stored and returned through the invoker's crouton getter and setter; nothing in this
    * class reads it otherwise.
    */
   boolean isShowCrouton = false;
   /**
    * Starts empty so that onPostExecute's containsKey check is false, rather than failing, if no
    * response has been stored yet.
    */
   HashMap<String, String> responseHashMap = new HashMap<>();
   /**
    * Kept as a field because onPostExecute also writes the already-registered message into it,
    * outside onCreate's scope.
    */
   TextView erroremailTextView = null;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_customer_portal_sign_up);
      // Stored only so that getProgressBarId and getReloadPageId can hand these layout ids to the
      // task framework.
      setProgressBarId(R.id.relativelayout_progressbar);
      setReloadPageId(R.id.networkerrorlayout);
      Button signUpButton = (Button) findViewById(R.id.buttonSignUp);
      Button cancelButton = (Button) findViewById(R.id.buttonCancel);
      final EditText nameEditText = (EditText) findViewById(R.id.signUpUserName);
      final EditText emailEditText = (EditText) findViewById(R.id.signUpUserEmailAddress);
      final TextView errornameTextView = (TextView) findViewById(R.id.errorinname);
      erroremailTextView = (TextView) findViewById(R.id.errorinemail);

      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            CustomerPortalSignUpActivity.this.finish();
         }
      });


      signUpButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
               InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
               focusedView.clearFocus();
            }

            // getText is read fresh on every click, so edits made after a failed attempt are
            // picked up.
            name = nameEditText.getText().toString();
            email = emailEditText.getText().toString();
            // Both fields must be non-empty; whitespace-only input passes, because nothing trims
            // it.
            if ((name != null) && (name.length() > 0) && (email != null) && (email.length() > 0)) {
               errornameTextView.setVisibility(View.GONE);
               erroremailTextView.setVisibility(View.GONE);

               if (isEmailValid(email)) {
                  ZCBaseUtil.setLoaderType(999);
                  ZCAsyncTask task = new ZCAsyncTask(CustomerPortalSignUpActivity.this);
                  task.execute();
               } else {
                  erroremailTextView.setVisibility(View.VISIBLE);
                  erroremailTextView.setText(getResources().getString(R.string.customerportal_signup_message_entervalidemail));
               }
            } else {
               erroremailTextView.setText(getResources().getString(R.string.customerportal_login_emptyemail_error));
               erroremailTextView.setVisibility(View.GONE);
               if (((name != null) && (name.length() == 0))||(name == null)) {
                  errornameTextView.setVisibility(View.VISIBLE);
               }
               if (((email != null) && (email.length() == 0))||(email == null)) {
                  erroremailTextView.setVisibility(View.VISIBLE);
               }
            }

         }
      });


   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();

      //noinspection SimplifiableIfStatement
      if (id == R.id.action_settings) {
         return true;
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onPostExecute() {
      // A response without a "status" key leaves the screen as it is.
      if (responseHashMap.containsKey("status")) {
         String status = responseHashMap.get("status");
         String msg = responseHashMap.get("message");

         if (status.equals("success")) {
            findViewById(R.id.signuplayout).setVisibility(View.GONE);
            findViewById(R.id.signupsuccesslayout).setVisibility(View.VISIBLE);

            TextView successTextView = (TextView) findViewById(R.id.successtext2);
            successTextView.setText(getResources().getString(R.string.customerportal_signup_passwordresetmsg, email));

            Button mClickHereButton = (Button) findViewById(R.id.signup_success_open_mail_app_btn);
            float mScreenDensity = getResources().getDisplayMetrics().density;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#3394C7"));
            // Turns 4 dp into pixels; with a density of 2.0 the radius is 8 px.
            drawable.setCornerRadius(4 * mScreenDensity);
            mClickHereButton.setBackgroundDrawable(drawable);

            mClickHereButton.setOnClickListener(
                new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                      Intent emailAppIntent;
                      Intent intent = new Intent(
                              android.content.Intent.ACTION_SENDTO,
                              Uri.parse("mailto:")
                      );

                      PackageManager pManager = getPackageManager();
                      // Lists every activity that can handle a bare mailto: SENDTO intent, which
                      // means email composers.
                      List<ResolveInfo> emailAppList = pManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
                      List<LabeledIntent> emailAppIntentList = new ArrayList<LabeledIntent>();

                      int defaultEmailAppIndex = -1;

                      // Each handler becomes a LabeledIntent with the app's label and icon. The
                      // package's launch intent is used when there is one; otherwise the intent
                      // carries only the package name.
                      for (int i = 0; i < emailAppList.size(); i++) {
                         ResolveInfo resolveInfo = emailAppList.get(i);
                         String packageName = resolveInfo.activityInfo.packageName;
                         Intent intentForEmailApp = pManager.getLaunchIntentForPackage(packageName);
                         if (intentForEmailApp != null) {
                            // Records the first handler that has a launch intent; that entry
                            // becomes the chooser's main target.
                            if (defaultEmailAppIndex == -1) {
                               defaultEmailAppIndex = i;
                            }

                            LabeledIntent targetedIntent = new LabeledIntent(
                                    intentForEmailApp,
                                    packageName,
                                    resolveInfo.loadLabel(pManager),
                                    resolveInfo.icon
                            );
                            emailAppIntentList.add(targetedIntent);
                         } else {
                            LabeledIntent targetedIntent = new LabeledIntent(
                                    packageName,
                                    resolveInfo.loadLabel(pManager),
                                    resolveInfo.icon
                            );
                            emailAppIntentList.add(targetedIntent);

                         }
                      }

                      // The main target is removed from the list so it is not offered twice among
                      // the initial intents. For example, with three handlers where only the first
                      // lacks a launch intent, index 1 becomes the target and the other two go to
                      // EXTRA_INITIAL_INTENTS. If none has a launch intent, index 0 is used. If
                      // there are no handlers, the chooser wraps an empty Intent and gets an empty
                      // extra array.
                      if (emailAppIntentList.size() > 0) {
                         if (defaultEmailAppIndex != -1) {
                            emailAppIntent = emailAppIntentList.remove(defaultEmailAppIndex);
                            emailAppIntent = Intent.createChooser(emailAppIntent, getString(R.string.customerportal_openemailapp_intent_message, email));
                         } else {
                            emailAppIntent = emailAppIntentList.remove(0);
                            emailAppIntent = Intent.createChooser(emailAppIntent, getString(R.string.customerportal_openemailapp_intent_message, email));
                         }
                      } else {
                         emailAppIntent = new Intent();
                         emailAppIntent = Intent.createChooser(emailAppIntent, getString(R.string.customerportal_openemailapp_intent_message, email));
                      }

                      emailAppIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailAppIntentList.toArray(new Parcelable[emailAppIntentList.size()]));
                      startActivity(emailAppIntent);
                   }
                }
            );
         } else if (status.equals("error") && msg != null && msg.equals("Email Already Exists")) {
            erroremailTextView.setVisibility(View.VISIBLE);
            erroremailTextView.setText(getResources().getString(R.string.customerportal_signup_message_alreadysignuped));
         } else if (status.equals("error") && msg != null) {
            // Any other error message is shown in a dialog. An error with a null message, or any
            // status other than "success" or "error", shows nothing.
            ZCBaseUtil.showAlertDialog(CustomerPortalSignUpActivity.this, msg, "");
         }
      }
   }

   @Override
   public void doInBackground() throws ZCException {
      // A ZCException thrown by the sign-up call propagates out of this method, and
      // responseHashMap then keeps its previous contents.
      responseHashMap = ZOHOCreator.INSTANCE.signUpOnPortal(name, email);
   }

   public void setProgressBarId(int id) {
      progressBarId = id;
   }

   @Override
   public int getProgressBarId() {
      return progressBarId;
   }

   public void setReloadPageId(int id) {
      reloadPageId = id;
   }

   @Override
   public int getReloadPageId() {
      return reloadPageId;
   }

   @Override
   public void setShowCrouton(boolean showCrouton) {
      isShowCrouton = showCrouton;
   }

   @Override
   public boolean getShowCrouton() {
      return isShowCrouton;
   }

   public static boolean isEmailValid(String email) {
      boolean isValid = false;

      String expression = "^[\\w\\.\\+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
      CharSequence inputStr = email;

      Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
      // Any exception raised while matching is printed, and the method then returns false.
      try {
         Matcher matcher = pattern.matcher(inputStr);
         if (matcher.matches()) {
            isValid = true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return isValid;
   }

   @Override
   public Context getContext() {
      // Hands the task framework this activity as its Context.
      return CustomerPortalSignUpActivity.this;
   }
}
