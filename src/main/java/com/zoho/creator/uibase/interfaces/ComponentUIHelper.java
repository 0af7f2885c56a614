/*
 * Shared contract for component-level UI helpers; the form, page and report helper interfaces
 * extend it. It covers print helpers, opening URLs in other apps or in the same window, refreshing
 * a component or its scripts, building intents to load a component, and follow-up work for a
 * ZCTaskInvoker after its task.
 */
package com.zoho.creator.uibase.interfaces;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.uibase.ComponentPrintHelper;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.util.List;

public interface ComponentUIHelper extends ModuleHelper {
    Class getIntentClass(ZCComponentType componentType);
    ComponentPrintHelper getComponentPrintHelper(ZCBaseActivity zcBaseActivity, Fragment fragment);
    boolean handleOtherAppOpenUrl(AppCompatActivity appCompatActivity, Fragment fragment, OpenUrlValueHolder openUrlValueHolder);
    boolean handleScriptRefresh(AppCompatActivity activity, List<ZCOpenUrl> reportOpenURLsWithScriptRefresh);
    boolean refreshComponent(AppCompatActivity appCompatActivity, Fragment fragment);
    void doOnPostExecuteAfterAsyncTask(ZCTaskInvoker zcTaskInvoker);
    Intent getIntent(Activity activityInstance, ZCApplication zcApplication, ZCComponent componentToLoad);
    /**
     * UIProjectHelper declares the same signature, so a class that implements both interfaces
     * satisfies them with one method.
     */
    boolean setAndExecuteLinkNameError(ZCTaskInvoker zcTaskInvoker, String applicationLinkName);

    void handleUnableToOpenUrl(AppCompatActivity appCompatActivity);
    /**
     * Overloads the two-argument handleScriptRefresh with an extra Fragment. There is no default
     * body, so an implementer must write both overloads.
     */
    boolean handleScriptRefresh(AppCompatActivity activity, List<ZCOpenUrl> reportOpenURLsWithScriptRefresh, Fragment fragment);
}
