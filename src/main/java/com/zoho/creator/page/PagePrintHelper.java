/*
 * Prints a page component or exports it as PDF through the Android print framework.
 * loadComponentForPrintPDFAction must run first: for a PAGE it stores the page's HTML in
 * htmlContent, and for a ZML_PAGE it builds and loads a ZMLHelperImpl in zmlHelper.
 * doPrintPDFAction then reads that state. A ZML page is rendered into an invisible view attached
 * to the activity and printed by the helper after a delay. An HTML page is loaded into an
 * off-screen WebView and sent to PrintManager once it finishes loading.
 */
package com.zoho.creator.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil;
import com.zoho.creator.uibase.ComponentPrintHelper;
import com.zoho.creator.uibase.PrintPDFActionParams;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.zml.android.util.PrintCallback;

public class PagePrintHelper extends ComponentPrintHelper {

    /**
     * Stays empty until a PAGE component is loaded, so an HTML print without that load renders an
     * empty document.
     */
    private String htmlContent = "";
    /**
     * Set only for ZML_PAGE components. The ZML branch of doPrintPDFAction calls methods on it, so
     * for those pages the load must come before the print.
     */
    private ZMLHelperImpl zmlHelper;

    public PagePrintHelper(ZCBaseActivity activity, Fragment fragment) {
        super(activity, fragment);
    }

    @Override
    public void loadComponentForPrintPDFAction(ZCComponent component) throws ZCException, CloneNotSupportedException {
        // A null component leaves both fields untouched.
        if (component == null) {
            return;
        }
        ZCComponentType componentType = component.getType();
        if (ZCComponentType.PAGE.equals(componentType)) {
            ZOHOCreatorPageUtil pageUtil = ZOHOCreatorPageUtil.INSTANCE;
            this.htmlContent = pageUtil.getHtmlView(component).getHtmlContent();
            return;
        }
        if (ZCComponentType.ZML_PAGE.equals(componentType)) {
            this.zmlHelper = new ZMLHelperImpl(this.activity, component, null);
            this.zmlHelper.loadZMLPage();
        }
    }

    @Override
    public void doPrintPDFAction(final ZCComponent component, final PrintPDFActionParams actionParams, final ProgressDialog progressDialog) {
        if (component == null) {
            return;
        }
        ZCComponentType componentType = component.getType();
        boolean reloadAfterPrint = actionParams.isReloadFormAfterPrint();
        FormModuleUIHelper formHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
        // A form fragment refreshes after printing only when the action asks for it; any other
        // ZCFragment is always set to refresh.
        if (formHelper != null && formHelper.isFormFragment(this.fragment)) {
            ((ZCFragment) this.fragment).setRefreshAfterPrint(reloadAfterPrint);
        } else {
            Fragment fragment = this.fragment;
            if (fragment instanceof ZCFragment) {
                ((ZCFragment) fragment).setRefreshAfterPrint(true);
            }
        }
        boolean zml = componentType.equals(ZCComponentType.ZML_PAGE);
        if (zml) {
            // Hidden container so the ZML page can be laid out before printing
            final FrameLayout containerView = new FrameLayout(this.activity);
            // MATCH_PARENT makes the container span the activity and gives the ZML view real
            // dimensions.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.activity.addContentView(containerView, params);
            // INVISIBLE: the view is still laid out but not drawn, which GONE would not
            // do.
            containerView.setVisibility(View.INVISIBLE);
            // The view is built from the page loaded earlier, flagged as a print render and added
            // to the hidden container.
            final View view = this.zmlHelper.getZMLPageView(this.activity, this.zmlHelper.getZmlPage());
            this.zmlHelper.setFromPagePrint(true);
            containerView.addView(view);
            final PrintCallback printCallback = new PrintCallback() {
                @Override
                public void onPrintStart() {
                }

                @Override
                public void onPrintFinish() {
                    // Removes the temporary container once printing ends, so it does not stay over
                    // the activity's content. For a Same window action, compared ignoring case,
                    // the activity is closed as well.
                    if (containerView.getParent() != null && containerView.getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) containerView.getParent();
                        parent.removeView(containerView);
                    }
                    String windowType = actionParams.getWindowType();
                    if ("Same window".equalsIgnoreCase(windowType)) {
                        PagePrintHelper.this.activity.finish();
                    }
                }
            };
            // Posted to the view with a one-second delay, so it runs on the main thread after the
            // newly attached view has been laid out. The action "print" passes true, and any other
            // value passes false.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isPrint = "print".equals(actionParams.getAction());
                    PagePrintHelper.this.zmlHelper.printZMLPage(view, printCallback, progressDialog, isPrint);
                }
            }, 1000L);
            return;
        }
        WebView webView = new WebView(this.activity);
        // Full width with wrap-content height.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    // Requests go through ZCBaseUtil's interceptor unless OAuth is off and there
                    // is either no portal ID or no signed-in user. In that case, or when a
                    // ZCException is thrown, WebView's default loading is used.
                    if (!ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() && (ZOHOCreator.getPortalID() == 0 || ZOHOCreator.getZohoUser(true) == null)) {
                        return super.shouldInterceptRequest(view, url);
                    }
                    return ZCBaseUtil.shouldInterceptRequestMethod(view, url);
                } catch (ZCException unused) {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing starts only after the HTML has finished loading, so the adapter
                // receives the rendered page.
                PrintManager printManager = (PrintManager) PagePrintHelper.this.activity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
                // The document name falls back to the app label when the action gives no filename;
                // on API 21 and above the adapter is created with that name.
                String filename = !TextUtils.isEmpty(actionParams.getFilename())
                        ? actionParams.getFilename()
                        : PagePrintHelper.this.activity.getString(com.zoho.creator.uibase.R.string.ui_label_appname);
                PrintDocumentAdapter printAdapter = Build.VERSION.SDK_INT >= 21 ? webView.createPrintDocumentAdapter(filename) : webView.createPrintDocumentAdapter();
                PrintAttributes.Builder printAttributesBuilder = new PrintAttributes.Builder();
                // The paper size comes from the action's PDF size and orientation through the
                // inherited getMediaSize.
                printAttributesBuilder.setMediaSize(PagePrintHelper.this.getMediaSize(actionParams.getPdfSize(), actionParams.getOrientation()));
                String jobName = PagePrintHelper.this.activity.getString(com.zoho.creator.uibase.R.string.ui_label_appname) + "\n";
                // No print job is started once the activity is finishing.
                if (!PagePrintHelper.this.activity.isFinishing()) {
                    printManager.print(jobName, printAdapter, printAttributesBuilder.build());
                }
            }
        });
        // With a null base URL, WebView loads the HTML as data under about:blank.
        webView.loadDataWithBaseURL(null, this.htmlContent, "text/HTML", "UTF-8", null);
    }

}
