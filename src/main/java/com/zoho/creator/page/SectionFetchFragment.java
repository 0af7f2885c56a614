/*
 * Fetches an application's section list in the background, then embeds a child fragment for the
 * component being shown. onCreateView inflates the layout, picks the component (the inline
 * dummyZCComponent or the globally current one) and starts a ZCAsyncTask with this fragment as its
 * invoker. doInBackground stores the sections, and onPostExecute reads them, so it depends on that
 * earlier fetch. onPostExecute then chooses a page, report or form fragment, or shows an access
 * message instead. In inline mode, a width change after a configuration change recomputes the
 * view's height.
 */
package com.zoho.creator.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;

import java.util.List;

public class SectionFetchFragment extends com.zoho.creator.uibase.InlineFragment implements ZCTaskInvoker {
    private Activity mActivity;
    private View fragmentView;
    private Display display;
    private ProximaNovaTextView errorTextView;
    
    private List<ZCSection> zcSections;
    private ZCAsyncTask zcAsyncTask;
    private ZCComponent zcComponent;

    private int progressBarId;
    private int reloadPageId;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        fragmentView = layoutInflater.inflate(R.layout.section_fetch_layout, container, false);
        // When this check is true, the bare layout is returned before any field is set up and
        // before the fetch starts.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return fragmentView;
        }
        errorTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.error_textview);
        // Both ids are stored so the getters below can hand them back to the invoker callbacks.
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        display = mActivity.getWindowManager().getDefaultDisplay();
        if (isInlineView) {
            zcComponent = dummyZCComponent;
            fragmentView.findViewById(R.id.dummyViewForMatchParent).setVisibility(View.VISIBLE);
            showInlineLoading(fragmentView);
        } else {
            zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
            // The adjust-nothing input mode is set only for full-screen use, not when embedded
            // inline.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        zcAsyncTask = new ZCAsyncTask(this);
        zcAsyncTask.execute();
        return fragmentView;
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // The application is identified by dummyZCComponent's owner and link name, with the link
        // name filling two arguments.
        ZCApplication zcApplication = new ZCApplication(dummyZCComponent.getAppOwner(), dummyZCComponent.getAppLinkName(), dummyZCComponent.getAppLinkName(), true, null);
        this.zcSections = ZOHOCreator.getSectionList(zcApplication, false);
    }

    @Override
    public void onPostExecute() {
        fragmentView.findViewById(getProgressBarId()).setVisibility(View.GONE);
        // Looks up the fetched copy of the component by owner, application link name and component
        // link name, then copies its properties onto the component already held.
        ZCComponent updatedComponent = ZCBaseUtil.getComponentFromSections(this.zcSections, zcComponent.getAppOwner(), zcComponent.getAppLinkName(), zcComponent.getComponentLinkName(), false);
        ZCBaseUtil.setComponentProperties(updatedComponent, zcComponent);
        Fragment fragment = null;
        if (ZCComponent.Companion.isPageComponent(zcComponent)) {
            fragment = ZCPageUtil.getFragmentForEmbedPage(zcComponent, zcHtmlTag, fragmentHeightTofill, isFromZML, getPrintHelper(), getParentPageFragment());
        } else if(ZCBaseUtil.isReportComponent(zcComponent)){
            // The parent page is passed to the report helper only when it is a PageBaseFragment,
            // otherwise null.
            PageBaseFragment pageBaseFragment = null;
            if(getParentPageFragment() instanceof PageBaseFragment){
                pageBaseFragment = (PageBaseFragment) getParentPageFragment();
                fragment = pageBaseFragment;
            }
            fragment = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class).getFragmentForEmbedView(zcComponent,zcHtmlTag,fragmentHeightTofill,pageBaseFragment,isFromZML,getPrintHelper(),null);
        } else {
            // Only forms get a fragment here, so any other type leaves fragment null.
            if((zcComponent != null) && (zcComponent.getType() == ZCComponentType.FORM)) {
                fragment = ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getFormFragmentToEmbedZCForm(zcComponent, zcHtmlTag, null, getParentPageFragment(), isFromZML);
            }
        }
        // A null result, or any fragment that is not an InlineFragment, falls through to the
        // access message.
        if (fragment instanceof InlineFragment) {
            ((InlineFragment) fragment).setShowLoader(showLoader);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_place, fragment);
            // Committing while allowing state loss lets the swap go through even if this callback
            // arrives after the host's state was saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(getInlineErrorMessage(zcComponent.getComponentName()));
        }
    }

    /**
     * A null name becomes empty, so "Orders" gives "<not-allowed text> Orders. <contact-owner
     * text>" and null gives "<not-allowed text> . <contact-owner text>".
     */
    private String getInlineErrorMessage(String str) {
        if (str == null) {
            str = "";
        }
        return getResources().getString(R.string.permissions_message_youarenotallowedtoaccess) + " " + str + ". " + getResources().getString(R.string.permissions_message_contactappowner);
    }

    @Override
    public void reloadComponent() {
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

    /**
     * Crouton messages are always off, and the setter ignores its argument.
     */
    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the task, since its callback uses fragmentView and the child fragment
        // manager.
        if (zcAsyncTask != null) {
            zcAsyncTask.cancelAsyncTask();
        }
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isInlineView) {
            // The width is captured before relayout, so the listener can tell when the new layout
            // has actually changed it.
            final int oldWidth = fragmentView.getWidth();
            fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (fragmentView.getMeasuredWidth() != oldWidth) {
                        // The listener removes itself on the first layout with a different width,
                        // so the height is adjusted once per change; if the width never differs,
                        // it stays registered.
                        fragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        SectionFetchFragment.this.adjustHeightOfFragmentView();
                    }
                }
            });
        }
    }

    /**
     * With a wrap-content parent and no positive fragmentHeightTofill, landscape uses the full
     * display width and portrait uses 60% of the display height, e.g. a 2000 px tall display gives
     * 1200. A positive fragmentHeightTofill is used as-is. Any other parent height, including
     * match-parent, is copied directly.
     */
    private void adjustHeightOfFragmentView() {
        ViewGroup viewGroup = (((ViewGroup) fragmentView.getParent()));
        // A detached view has no parent to size against, so nothing changes.
        if (viewGroup == null) {
            return;
        }
        if (viewGroup.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (fragmentHeightTofill <= 0) {
                double d;
                if (isInLandScape()) {
                    d = (double) display.getWidth();
                } else {
                    d = ((double) display.getHeight()) * 0.6d;
                }
                ((ViewGroup.MarginLayoutParams) fragmentView.getLayoutParams()).height = (int) d;
            } else {
                ((ViewGroup.MarginLayoutParams) fragmentView.getLayoutParams()).height = fragmentHeightTofill;
            }
        } else {
            ((ViewGroup.MarginLayoutParams) fragmentView.getLayoutParams()).height = viewGroup.getLayoutParams().height;
        }
    }


    private boolean isInLandScape() {
        // Reads the orientation from the current resources configuration, which
        // onConfigurationChanged has already updated by the time the layout listener runs.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
