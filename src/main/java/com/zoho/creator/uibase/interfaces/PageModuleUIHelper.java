/*
 * Page-specific UI hooks on top of ComponentUIHelper. They cover open-URL handling for iframes and
 * the search element, script open-URLs in the current fragment, registering activity callbacks,
 * building embedded page fragments, running a ZCAction in a custom screen, and giving the toolbar
 * to an activity.
 */
package com.zoho.creator.uibase.interfaces;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.uibase.CustomActivityCallbackListener;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.ZCFragment;

import java.util.List;

public interface PageModuleUIHelper extends ComponentUIHelper {
    /**
     * Returns a list built from the top ZCOpenUrl and the list passed in; whether that is a new
     * list or the same one depends on the implementation.
     */
    List<ZCOpenUrl> handleOpenUrlsForIFrame(Activity activity, ZCOpenUrl topOpenUrl, List<ZCOpenUrl> openUrls);
    boolean loadUrlInIframe(Activity activity, String urlToLoad, String urlTitle);
    boolean isOpenURLFromSearchElement(ZCComponent componentBeingRefreshed);
    boolean isScriptOpenUrlExecutedInPage(boolean blockOpenURLToExecuteScriptInTopFragment, Fragment currentFragment, Intent batchUpdateIntent);
    /**
     * Pairs with registerActivityCallback, which takes the same activity and listener and also
     * reports a boolean.
     */
    void removeActivityCallback(AppCompatActivity activity, CustomActivityCallbackListener callbackListener);
    boolean registerActivityCallback(AppCompatActivity activity, CustomActivityCallbackListener callbackListener);
    /**
     * Receives an existing container id, a back-stack flag and the nearest existing
     * InlineFragment, so the implementation can place the page inside an embedding that already
     * exists.
     */
    Fragment getFragmentForEmbedPage(ZCComponent zcComponent, ZCHtmlTag htmlPageTag, int existingContainerID, boolean addFragmentToBackStack, InlineFragment.InlineComponentPrintHelper inlineComponentPrintHelper, InlineFragment nearestExistingInlineFragment);

    void executeCustomFunctionInCustomScreen(ZCFragment zcFragment, ZCAction zcAction);

    boolean isPageFragment(Fragment fragment);
    Toolbar getToolbarInstance(AppCompatActivity appCompatActivity);
}
