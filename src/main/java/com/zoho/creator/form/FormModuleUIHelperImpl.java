/*
 * Plugs form-specific behaviour into the shared UI layer through the FormModuleUIHelper interface.
 * Most methods test whether the given fragment, or the one currently placed in
 * R.id.fragment_place, is a FormFragment. If it is, they forward the work to it and return true;
 * otherwise they do nothing and return false, so the caller can fall back to its own handling.
 * Activity lookups map the FORM component type, and every getIntent call, to FormActivity. One
 * method writes a static flag on SUBFormRecordListingActivity, which is state shared beyond any
 * single helper instance.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ComponentPrintHelper;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;

import java.util.List;

public class FormModuleUIHelperImpl
  implements FormModuleUIHelper {

  public int getSubmitLoaderLayoutId()
  {
    // The shared layer inflates this layout while a form submit is in progress.
    return R.layout.layout_submit_loader;
  }

  /**
   * Any type other than FORM yields null, so callers must null-check the result. A null
   * componentType throws here, because equals is called on it.
   */
  public Class getIntentClass(ZCComponentType componentType) {
    Class activityClass = null;
    if (componentType.equals(ZCComponentType.FORM)) {
      activityClass = FormActivity.class;
    }
    return activityClass;
  }

  public Intent getIntent(Activity activity, ZCApplication application, ZCComponent component) {
    // The application and component arguments are not read; any extras the target needs must be
    // added to the returned intent by the caller.
    return new Intent(activity, FormActivity.class);
  }

  public void handleUnableToOpenUrl(AppCompatActivity activity) {
    // Only the fragment in the fragment_place container is considered. Any other fragment in the
    // activity is left untouched.
    Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    if ((currentFragment instanceof FormFragment)) {
      FormFragment fragment = (FormFragment)currentFragment;
      fragment.resetButtonClick();
    }
  }

  public boolean handleScriptRefresh(AppCompatActivity activity, List<ZCOpenUrl> openUrlList) {
    Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    // Resolves the current fragment the same way handleUnableToOpenUrl does, then delegates to the
    // three-argument overload, which holds the actual logic.
    return handleScriptRefresh(activity, openUrlList, currentFragment);
  }

  public boolean isFormScreen(AppCompatActivity activity, Fragment fragment) {
    // Either condition is enough. doHandlingForNotesField passes a null fragment, which makes only
    // the activity check count.
    return ((fragment instanceof FormFragment)) || ((activity instanceof FormActivity));
  }

  public void doHandlingForNotesField(Context context, String urlName) {
    // The context parameter is not consulted: the activity comes from ZCBaseUtil.getActivity(),
    // and the user is read from the ZOHOUSER extra of that activity's launching intent.
    if (isFormScreen(ZCBaseUtil.getActivity(), null)) {
      ZOHOUser loginZOHOUser = (ZOHOUser)ZCBaseUtil.getActivity().getIntent().getParcelableExtra("ZOHOUSER");
      ZCBaseUtil.openUrl(urlName, ZCBaseUtil.getActivity(), null, loginZOHOUser, "", "", 38, null);
    }
  }

  public ComponentPrintHelper getComponentPrintHelper(ZCBaseActivity activity, Fragment fragment) {
    // Forms provide no print helper, so callers always receive null here.
    return null;
  }

  public boolean handleScriptRefresh(AppCompatActivity activity, List<ZCOpenUrl> openUrlList, Fragment currentFragment) {
    boolean isHandled = false;
    if ((currentFragment instanceof FormFragment)) {
      FormFragment fragment = (FormFragment)currentFragment;
      // The open-URL list is stored on the fragment before its button-click state is reset. True
      // is returned only when a FormFragment took the call.
      fragment.setOpenUrlListInComp(openUrlList);
      fragment.resetButtonClick();
      isHandled = true;
    }
    return isHandled;
  }

  public boolean handleOtherAppOpenUrl(AppCompatActivity activity, Fragment fragment, OpenUrlValueHolder openWindowDetail) {
    boolean isHandled = false;
    if ((fragment instanceof FormFragment)) {
      FormFragment formFragment = (FormFragment)fragment;
      // The second argument is passed as false. The return value tells the caller whether a form
      // consumed the open-window details.
      formFragment.setValuesForOpenUrl(openWindowDetail, false);
      isHandled = true;
    }
    return isHandled;
  }

  public boolean setAndExecuteLinkNameError(ZCTaskInvoker taskInvoker, String state) {
    boolean isSet = false;
    // Only invokers that are FormFragments receive the state. For any other invoker this returns
    // false and the state is dropped.
    if ((taskInvoker instanceof FormFragment)) {
      FormFragment formFragment = (FormFragment)taskInvoker;
      formFragment.setState(state);
      isSet = true;
    }
    return isSet;
  }

  public boolean handleSameWindowOpenUrl(AppCompatActivity currentActivity, Intent intent, String actionType, int requestCode) {
    boolean isHandled = false;
    // Only request code 28 is handled here; any other code returns false and is left to the
    // caller.
    if (requestCode == 28) {
      // The popup result is set before the new activity starts and this one finishes, so the
      // result is already in place when the current activity closes.
      ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(actionType, currentActivity);
      currentActivity.startActivity(intent);
      currentActivity.finish();
      isHandled = true;
    }
    return isHandled;
  }

  /**
   * Forms need no extra work after an async task, so this is deliberately empty.
   */
  public void doOnPostExecuteAfterAsyncTask(ZCTaskInvoker taskInvoker) {}

  public Fragment getFormFragmentToEmbedZCForm(ZCComponent component, ZCHtmlTag tag, ProximaNovaEditText fieldNameTextView, InlineFragment inlineFragment, boolean displayFullFormText)
  {
    // Pure delegation to FormFragment's static factory; every argument is passed through
    // unchanged.
    return FormFragment.getFormFragmentToEmbedZCForm(component, tag, fieldNameTextView, inlineFragment, displayFullFormText);
  }

  public boolean isFormFragment(Fragment fragment) {
    return fragment instanceof FormFragment;
  }

  public void setSubformRecordListingStateModified(boolean subFormRecordListingStateModified) {
    // This writes a static field, so the value applies to every reader of
    // SUBFormRecordListingActivity until it is written again.
    SUBFormRecordListingActivity.subFormRecordListingStateModified = subFormRecordListingStateModified;
  }

  public void setExitFormWithAlertInFormFragment(ZCFragment fragment) {
    // The cast throws ClassCastException for a ZCFragment that is not a FormFragment. A null
    // argument passes the cast and is skipped by the check below.
    FormFragment formFragment = (FormFragment)fragment;
    if (formFragment != null)
      formFragment.setExitFormWithAlert(true);
  }

  public boolean isBlockOpenURL(Fragment currentFragment)
  {
    if ((currentFragment instanceof FormFragment)) {
      FormFragment form = (FormFragment)currentFragment;
      // The payment-callback check uses the globally current component from ZOHOCreator, not a
      // component taken from the fragment itself.
      ZCComponent component = ZOHOCreator.INSTANCE.getCurrentComponent();
      return form.checkWhetherOpenURLShouldBlockForPaymentCallback(component);
    }
    return false;
  }

  public boolean refreshComponent(AppCompatActivity activity, Fragment fragment) {
    boolean isRefreshed = false;
    if ((fragment instanceof FormFragment)) {
      FormFragment formFragment = (FormFragment)fragment;
      // Reloads the form in place; for any non-form fragment this returns false without refreshing
      // anything.
      formFragment.reloadComponent();
      isRefreshed = true;
    }
    return isRefreshed;
  }
}
