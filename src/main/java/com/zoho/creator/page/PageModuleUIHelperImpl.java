/*
 * Connects page components (HTML and ZML pages) to the shared UI layer. It maps component types to
 * PageActivity and passes script refreshes, open-URL values, iframe loads, custom-function runs
 * and activity callbacks to the page fragment the activity is showing. Most methods check the
 * fragment or activity type with instanceof and return false or null when it is not a page type.
 * Script refreshes that the page does not own are passed to the form helper and then the report
 * helper, both taken from ZCBaseDelegate. Print and embed requests go to PagePrintHelper and
 * ZCPageUtil.
 */
package com.zoho.creator.page;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.uibase.ComponentPrintHelper;
import com.zoho.creator.uibase.CustomActivityCallbackListener;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;

import java.util.ArrayList;
import java.util.List;

public class PageModuleUIHelperImpl implements PageModuleUIHelper {

    /**
     * Both ZML_PAGE and PAGE open in PageActivity, and any other type gives null.
     */
    public Class getIntentClass(ZCComponentType componentType) {
        if (componentType.equals(ZCComponentType.ZML_PAGE) || componentType.equals(ZCComponentType.PAGE)) {
            return PageActivity.class;
        }
        return null;
    }

    public Intent getIntent(Activity activity, ZCApplication zcApplication, ZCComponent zcComponent) {
        return null;
    }

    @Override
    public void handleUnableToOpenUrl(AppCompatActivity refActivity) {

    }

    @Override
    public boolean refreshComponent(AppCompatActivity activity, Fragment fragment) {
        return false;
    }

    /**
     * Looks up the fragment in fragment_place and passes it on to the three-argument form.
     */
    public boolean handleScriptRefresh(AppCompatActivity activity, List<ZCOpenUrl> openUrlList) {
        Fragment pageFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        return handleScriptRefresh(activity, openUrlList, pageFragment);
    }

    @Override
    public boolean handleScriptRefresh(AppCompatActivity activity, List<ZCOpenUrl> openUrlList, Fragment fragment) {
        // The exact-class check means a subclass of PageActivity does not take this path, so the
        // method returns false for it.
        if (activity.getClass() == PageActivity.class) {
            // The fragment currently in fragment_place decides what happens. An HTML page takes
            // the new URL list and refreshes, and a ZML page takes it and refreshes the full
            // fragment. Any other fragment is offered to the form helper and then to the report
            // helper, in that order, and the first one to return true ends the chain.
            Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            FormModuleUIHelper formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
            ReportModuleUIHelper reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
            if (currentFragment instanceof HTMLPageFragment) {
                HTMLPageFragment htmlFragment = (HTMLPageFragment) currentFragment;
                htmlFragment.setOpenUrlListInComp(openUrlList);
                htmlFragment.refresh();
                return true;
            } else if (currentFragment instanceof ZMLPageFragment) {
                ZMLPageFragment zmlFragment = (ZMLPageFragment) currentFragment;
                zmlFragment.setOpenUrlListInComp(openUrlList);
                zmlFragment.refreshFullFragment();
                return true;
            } else if (formModuleUIHelper != null && formModuleUIHelper.handleScriptRefresh(activity, openUrlList, currentFragment)) {
                return true;
            } else if (reportModuleUIHelper != null && reportModuleUIHelper.handleScriptRefresh(activity, openUrlList, currentFragment)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleOtherAppOpenUrl(AppCompatActivity activity, Fragment fragment, OpenUrlValueHolder openUrlValueHolder) {
        // Only the two page fragment types accept the open-URL values, and any other fragment
        // gives false.
        if (fragment instanceof HTMLPageFragment) {
            HTMLPageFragment htmlFragment = (HTMLPageFragment) fragment;
            htmlFragment.setValuesForOpenUrl(openUrlValueHolder, false);
            return true;
        } else if (fragment instanceof ZMLPageFragment) {
            ZMLPageFragment zmlFragment = (ZMLPageFragment) fragment;
            zmlFragment.setValuesForOpenUrl(openUrlValueHolder, false);
            return true;
        }
        return false;
    }

    @Override
    public boolean setAndExecuteLinkNameError(ZCTaskInvoker activity, String state) {
        // Only an HTML page fragment takes the link-name error state; a ZML page or any other
        // invoker gets false.
        if (activity instanceof HTMLPageFragment) {
            HTMLPageFragment pageFragment = (HTMLPageFragment) activity;
            pageFragment.setState(state);
            return true;
        }
        return false;
    }

    @Override
    public boolean loadUrlInIframe(Activity activity, String name, String url) {
        // Finds the activity's page fragment and asks ZCPageUtil to load the URL into the iframe
        // with the given name; the result is true only when that load happened.
        Fragment pageFragment = ZCPageUtil.getPageFragment(activity);
        if (ZCPageUtil.findAndLoadUrlInIframe(pageFragment, name, url)) {
            return true;
        }
        return false;
    }

    /**
     * Splits an open-URL list into entries aimed at iframes in the current page and everything
     * else, and returns everything else. A null list is returned as it is. Each matched entry is
     * removed from the returned copy and also from the caller's openUrlList.
     */
    public List<ZCOpenUrl> handleOpenUrlsForIFrame(Activity activity, ZCOpenUrl openUrl, List<ZCOpenUrl> openUrlList) {
        if (openUrlList == null) {
            return openUrlList;
        }
        Fragment fragment = ZCPageUtil.getPageFragment(activity);
        if (openUrl != null && openUrl.getOpenUrlWindowType().equals("iframe")) {

        }
        // When the triggering URL's window type is Same window or Parent window, matching iframe
        // entries are only dropped. In every other case, below, they are first loaded into their
        // iframe.
        if (openUrl != null && ("Same window".equals(openUrl.getOpenUrlWindowType()) || "Parent window".equals(openUrl.getOpenUrlWindowType()))) {
            // Iframe targets present in the page are dropped without being loaded
            List<ZCOpenUrl> temp = new ArrayList<>(openUrlList);
            if (fragment instanceof HTMLPageFragment || fragment instanceof ZMLPageFragment) {
                // Removing an element shifts the later ones left, so x is decremented to read the
                // same index again. Example: with [A iframe "f1", B new window] and f1 present, A
                // is removed at x=0 and x becomes -1. The loop then brings x back to 0 and reads
                // B.
                for (int x = 0; x < openUrlList.size(); x++) {
                    ZCOpenUrl singleOpenUrl = openUrlList.get(x);
                    if ("iframe".equalsIgnoreCase(singleOpenUrl.getOpenUrlWindowType())) {
                        if (!TextUtils.isEmpty(singleOpenUrl.getOpenUrlWindowName()) &&
                                ZCPageUtil.isPageHasIframe(fragment, singleOpenUrl.getOpenUrlWindowName())) {
                            openUrlList.remove(singleOpenUrl);
                            temp.remove(singleOpenUrl);
                            x--;
                        }
                    }
                }
            }
            return temp;
        }
        List<ZCOpenUrl> temp = new ArrayList<>(openUrlList);
        if (fragment instanceof HTMLPageFragment || fragment instanceof ZMLPageFragment) {
            // An iframe entry with a non-empty window name is removed only when
            // findAndLoadUrlInIframe returns true. Entries that name an iframe the page lacks
            // therefore stay in the returned list.
            for (int x = 0; x < openUrlList.size(); x++) {
                ZCOpenUrl singleOpenUrl = openUrlList.get(x);
                if ("iframe".equalsIgnoreCase(singleOpenUrl.getOpenUrlWindowType())) {
                    if (!TextUtils.isEmpty(singleOpenUrl.getOpenUrlWindowName()) &&
                            ZCPageUtil.findAndLoadUrlInIframe(fragment, singleOpenUrl.getOpenUrlWindowName(), singleOpenUrl.getOpenUrlValue())) {
                        openUrlList.remove(singleOpenUrl);
                        temp.remove(singleOpenUrl);
                        x--;
                    }
                }
            }
        }
        return temp;
    }

    @Override
    public boolean isScriptOpenUrlExecutedInPage(boolean isNeedToExectuteInBaseComponent, Fragment fragment, Intent intent) {
        // All four conditions must hold: the caller asks for base-component execution, the
        // fragment is a ZML or HTML page, the intent exists, and it carries a non-empty
        // script_openurl extra. Only then does the page fragment handle the intent and the method
        // return true.
        if (isNeedToExectuteInBaseComponent &&
                (fragment != null && (fragment instanceof ZMLPageFragment ||
                        fragment instanceof HTMLPageFragment)) && intent != null
                && !TextUtils.isEmpty(intent.getStringExtra("script_openurl"))) {
            ((PageBaseFragment) fragment).onScriptOpenUrlExecuted(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean isPageFragment(Fragment fragment) {
        if (fragment instanceof HTMLPageFragment || fragment instanceof ZMLPageFragment) {
            return true;
        }
        return false;
    }

    /**
     * Runs a custom-function action only on a ZML page; other fragments are ignored. The state
     * 997, the action and the loader type 999 are all set before execute(), so they are in place
     * when the task starts on that fragment.
     */
    public void executeCustomFunctionInCustomScreen(ZCFragment fragment, ZCAction action) {
        if (fragment instanceof ZMLPageFragment) {
            ZMLPageFragment ZMLPageFragment = (ZMLPageFragment) fragment;
            AsyncTask<Object, Object, Object> asyncTask = new ZCAsyncTask<>(ZMLPageFragment);
            ZMLPageFragment.setState(997);
            ZMLPageFragment.setActionToBeExecuted(action);
            ZCBaseUtil.setLoaderType(999);
            asyncTask.execute();
        }
    }

    /**
     * Returns the toolBarStartScreen view of a PageActivity, or null for any other activity.
     */
    public Toolbar getToolbarInstance(AppCompatActivity activity) {
        if (activity instanceof PageActivity) {
            PageActivity pageActivity = (PageActivity) activity;
            return ((Toolbar) pageActivity.findViewById(R.id.toolBarStartScreen));
        }
        return null;
    }

    @Override
    public boolean registerActivityCallback(AppCompatActivity activity, CustomActivityCallbackListener listener) {
        // Only a PageActivity takes the listener; false tells the caller it was not registered.
        if (activity instanceof PageActivity) {
            PageActivity pageActivity = (PageActivity) activity;
            pageActivity.registerActivityCallBack(listener);
            return true;
        }
        return false;
    }

    @Override
    public void removeActivityCallback(AppCompatActivity activity, CustomActivityCallbackListener listener) {
        if (activity instanceof PageActivity) {
        }
    }

    /**
     * After a task finishes, page fragments other than HTML pages are marked as done with their
     * initial load. HTML pages and invokers that are not pages are left unchanged.
     */
    public void doOnPostExecuteAfterAsyncTask(ZCTaskInvoker refTaskInvoker) {
        if (refTaskInvoker instanceof PageBaseFragment && !(refTaskInvoker instanceof HTMLPageFragment)) {
            ((InlineFragment) refTaskInvoker).setInitialLoadingFinished(true);
        }
    }

    @Override
    public Fragment getFragmentForEmbedPage(ZCComponent embedPage, ZCHtmlTag embedPageHtmltag,
                                            int id, boolean shouldAddToBackStack,
                                            InlineFragment.InlineComponentPrintHelper printHelper,
                                            InlineFragment htmlComponentInlineFragmentObj) {
        return ZCPageUtil.getFragmentForEmbedPage(embedPage, embedPageHtmltag, id, shouldAddToBackStack, printHelper, htmlComponentInlineFragmentObj);
    }

    @Override
    public ComponentPrintHelper getComponentPrintHelper(ZCBaseActivity activity, Fragment fragment) {
        return new PagePrintHelper(activity, fragment);
    }

    @Override
    public boolean isOpenURLFromSearchElement(ZCComponent component) {
        // True only when the component has a query string containing ZCPageSearchText=, for
        // example "a=1&ZCPageSearchText=shoes". A null component or a null query string gives
        // false.
        if (component != null && component.getQueryString() != null && component.getQueryString().contains("ZCPageSearchText=")) {
            return true;
        }
        return false;
    }

}
