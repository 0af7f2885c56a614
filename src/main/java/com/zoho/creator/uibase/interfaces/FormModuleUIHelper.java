/*
 * Form-specific UI hooks on top of ComponentUIHelper. They test whether a fragment or screen is a
 * form, handle notes fields and subform state, and build a form fragment to embed in a page.
 */
package com.zoho.creator.uibase.interfaces;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ZCFragment;

public interface FormModuleUIHelper extends ComponentUIHelper {
    boolean isBlockOpenURL(Fragment fragment);
    boolean isFormFragment(Fragment fragment);

    void setSubformRecordListingStateModified(boolean isRecordDataModified);
    void setExitFormWithAlertInFormFragment(ZCFragment zcAppDashboard);
    void doHandlingForNotesField(Context context, String formLinkName);

    boolean isFormScreen(AppCompatActivity appCompatActivity, Fragment fragment);
    /**
     * The extra int fragmentFlag separates this from ReportModuleUIHelper's three-argument
     * handleSameWindowOpenUrl. A class that implements both interfaces gets two overloads.
     */
    boolean handleSameWindowOpenUrl(AppCompatActivity appCompatActivity, Intent intent, String contentUrl, int fragmentFlag);
    int getSubmitLoaderLayoutId();
    Fragment getFormFragmentToEmbedZCForm(ZCComponent component, ZCHtmlTag htmlTag, ProximaNovaEditText pageUrlTextView, InlineFragment inlineFragment, boolean isEmbedded);
}
