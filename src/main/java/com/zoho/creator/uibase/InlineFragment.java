/*
 * Base fragment for components shown inline inside another page; it holds the embedding settings
 * and manages the inline loading message and the fragment's height. A host calls
 * setInlineViewProperties, and optionally the print helper, parent and iframe setters, before the
 * fragment is created. onCreate caches the activity and reports the fragment to the print helper,
 * and setInitialLoadingFinished(true) later reports completion. The loading, finishing and height
 * methods do nothing unless the fragment is marked inline and given a view. They size the view
 * through getLayoutParamsForFragment, which uses an explicit height or else 70% of the display
 * height in portrait or width in landscape.
 */
package com.zoho.creator.uibase;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;

public abstract class InlineFragment extends ZCFragment{

    protected ZCHtmlTag zcHtmlTag;
    protected boolean isInlineView = false;
    protected boolean isDefaultHeight = false;
    protected int fragmentHeightTofill;
    protected ZCComponent dummyZCComponent;
    protected ZCBaseActivity mActivity;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private InlineFragment parentPageFragment;
    private String iframeContainerName = null;
    private InlineComponentPrintHelper printHelper;
    private boolean isCustomHeightEnabled = false;
    protected boolean isFromZML = false; // Whether the component is coming from ZML
    protected boolean showLoader = false;
    private boolean isInitialLoadingFinished = false;
    private boolean reloadComponentOnRelatedElementRefresh = true;
    
    /**
     * onInlineViewAdded is called from onCreate, and onIntialLoadingFinished is called from
     * setInitialLoadingFinished(true).
     */
    public interface InlineComponentPrintHelper {
        void onInlineViewAdded(InlineFragment currentFragment);
        void onIntialLoadingFinished();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a ZCBaseActivity, or this cast throws; mActivity is later
        // used for resources in the loading message.
        mActivity = (ZCBaseActivity) getActivity();
        // A print helper set after onCreate is never told that this view was added.
        if (printHelper != null) {
            printHelper.onInlineViewAdded(this);
        }
    }

    public void setInlineView(boolean isInlineView) {
        this.isInlineView = isInlineView;
    }

    public void setFragmentHeightTofill(int height) {
        this.fragmentHeightTofill = height;
    }

    public void setZcHtmlTag(ZCHtmlTag tag) {
        this.zcHtmlTag = tag;
    }
    
    /**
     * Marks the fragment inline even when zcComponent is null. A non-null component also receives
     * the tag, the inline and ZML flags and, if the tag exists, the tag's field value parameters
     * as its query string.
     */
    public void setInlineViewProperties(ZCHtmlTag tag,ZCComponent zcComponent,int height, boolean fromZML,boolean showLoader) {
        setDummyZCComponent(zcComponent);
        setFragmentHeightTofill(height);
        setZcHtmlTag(tag);
        setInlineView(true);
        if (zcComponent!=null) {
            zcComponent.setZcHtmlTag(tag);
            zcComponent.setInlineComponent(true);
            zcComponent.setZMLInlineComponent(fromZML);
            if (tag != null) {
                zcComponent.setQueryString(tag.getFieldValueParams());
            }
        }
        setFromZML(fromZML);
        setShowLoader(showLoader);
    }
    
    public void setFromZML(boolean isFromZML) {
        this.isFromZML = isFromZML;
    }
    
    public void setDummyZCComponent(ZCComponent dummyZCComponent) {
        this.dummyZCComponent = dummyZCComponent;
    }
    

    public void setPrintHelper(InlineComponentPrintHelper inlineComponentPrintHelper) {
        this.printHelper = inlineComponentPrintHelper;
    }
    
    public InlineComponentPrintHelper getPrintHelper() {
        return this.printHelper;
    }

    public void setInitialLoadingFinished(boolean isInitialLoadingFinished) {
        this.isInitialLoadingFinished = isInitialLoadingFinished;
        // Only a true value notifies the helper, and each call with true notifies it again.
        if (isInitialLoadingFinished == true && printHelper != null) {
            printHelper.onIntialLoadingFinished();
        }
    }
    
    public boolean isInitialLoadingFinished() {
        return this.isInitialLoadingFinished;
    }
    
    public void setReloadComponentOnRelatedElementRefresh(boolean enabled) {
        this.reloadComponentOnRelatedElementRefresh = enabled;
    }
    
    public boolean canReloadComponentOnRelatedElementRefresh() {
        return this.reloadComponentOnRelatedElementRefresh;
    }
    
    public void setIframeContainerName(String iframeContainerName) {
        this.iframeContainerName = iframeContainerName;
    }
    
    public String getIframeContainerName() {
        return this.iframeContainerName;
    }
    
    /**
     * Both a null and an empty container name mean the component is not embedded in an iframe.
     */
    public boolean isEmbedInIframe() {
        return this.iframeContainerName != null && !this.iframeContainerName.isEmpty();
    }
    
    public void setParentPageFragment(InlineFragment parentFragment) {
        this.parentPageFragment = parentFragment;
    }
    
    public InlineFragment getParentPageFragment() {
        return this.parentPageFragment;
    }
    
    protected void showInlineLoading(View fragmentView) {
        showInlineLoading(fragmentView,true);
    }

    public void setShowLoader(boolean showLoader) {
        this.showLoader = showLoader;
    }
    
    public boolean canShowLoader() {
        return this.showLoader;
    }
    
    protected void showInlineLoading(View fragmentView,boolean fillOnlyTextView) {
        if (!isInlineView || (fragmentView == null)) {
            return;
        }
        // Because && binds tighter than ||, this reads (!isFromZML && !showLoader) ||
        // !fillOnlyTextView. For example, isFromZML true, showLoader false and fillOnlyTextView
        // true take the else branch, which resizes the view and sets the loading flag to true.
        if (!isFromZML && !showLoader || !fillOnlyTextView) {
            ZCBaseUtil.setShowLoading(false);
            if (zcHtmlTag != null) {
                // The label is looked up in getFragmentView() rather than in the fragmentView
                // argument.
                TextView loadingLabel = (ProximaNovaTextView) getFragmentView().findViewById(R.id.inlineview_loading_msg);
                // Only an empty message is replaced with the localized loading text plus "..."; a
                // null message stays null.
                if (zcHtmlTag.getLoadingMessage() != null && zcHtmlTag.getLoadingMessage().isEmpty()) {
                    zcHtmlTag.setLoadingMessage(mActivity.getResources().getString(R.string.ui_label_loading) + "...");
                }
                if (loadingLabel != null) {
                    loadingLabel.setText(zcHtmlTag.getLoadingMessage());
                    loadingLabel.setVisibility(View.VISIBLE);
                }
            }
        } else {
            fragmentView.setLayoutParams(getLayoutParamsForFragment(fragmentView));
            ZCBaseUtil.setShowLoading(true);
        }
    }

    protected ViewGroup.LayoutParams getLayoutParamsForFragment(View fragmentView) {
        // With the default height flag set, the view's current params are returned unchanged and
        // may be null.
        if (!isDefaultHeight) {
            int heightToFill = 0;
            if (fragmentHeightTofill <= 0 && !isCustomHeightEnabled) { // Here check whether height to fill is set or not. If we didn't get any height to fill, we are calculating and taking up 70% height from screen size based on layouts
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // For example, a display 1920 px tall in portrait gives a height of 1344.
                    heightToFill = (int) (display.getHeight() * .7);
                } else {
                    heightToFill = (int) (display.getWidth() * .7);
                }
            } else {
                // A positive height set by the host is used as given, in pixels.
                heightToFill = fragmentHeightTofill;
            }
            ViewGroup.LayoutParams layoutparams;
            // Existing params are changed in place, so a parent-specific LayoutParams subclass and
            // its margins are kept.
            if (fragmentView.getLayoutParams() != null) {
                layoutparams = fragmentView.getLayoutParams();
                layoutparams.height = heightToFill;
                layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightToFill);
            }
            return layoutparams;
        } else {
            return fragmentView.getLayoutParams();
        }
    }

    public void finishInlineLoading(View fragmentView) {
        if (!isInlineView || (fragmentView == null)) {
            return;
        }
        View loadingView = fragmentView.findViewById(R.id.inlineview_loading_msg);
        loadingView.setVisibility(View.GONE);
        // Views from ZML keep their layout params; the others are resized once loading ends.
        if (!isFromZML) {
            fragmentView.setLayoutParams(getLayoutParamsForFragment(fragmentView));
        }
    }

    public void setIsDefaultHeight(boolean defaultHeight) {
        this.isDefaultHeight = defaultHeight;
    }
    
    protected void setFragmentHeight(View fragmentView) {
        if (!isInlineView || (fragmentView == null)) {
            return;
        }
        if (!isFromZML) {
            fragmentView.setLayoutParams(getLayoutParamsForFragment(fragmentView));
        }
    }
    
    protected void setInlineViewTitle(View baseView,ZCComponent zcComponent) {
        // Shows the same title layout for all inline views
        if (baseView == null) {
            return;
        }
        RelativeLayout titleLayout = (RelativeLayout) baseView.findViewById(R.id.individual_view_title_layout);
        // When this view is not inline, the title bar starts hidden, but a non-null tag below
        // decides its final visibility.
        if (!isInlineView) {
            titleLayout.setVisibility(View.GONE);
        }
        TextView titleTextView = (ProximaNovaTextView) baseView.findViewById(R.id.individual_view_title_textview);
        if (this.zcHtmlTag != null) {
            titleLayout.setVisibility(View.VISIBLE);
            if (zcHtmlTag.hasTitle()) {
                titleLayout.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                // Underscores in the component name show as spaces, so "Order_Items" is displayed
                // as "Order Items".
                String componentName = TextUtils.isEmpty(zcComponent.getComponentName()) ? "" : zcComponent.getComponentName().replaceAll("_", " ");
                titleTextView.setText(componentName);
                // A header color of -1 leaves the text view's default color.
                if (zcHtmlTag.getHeaderTextColor() != -1) {
                    titleTextView.setTextColor(zcHtmlTag.getHeaderTextColor());
                }
            } else {
                // With no title, the bar stays visible with its text hidden only when the header
                // menu is allowed.
                if (zcHtmlTag.isHeaderMenuAllowed()) {
                    titleTextView.setVisibility(View.GONE); 
                    titleLayout.setVisibility(View.VISIBLE);
                }else{
                    titleLayout.setVisibility(View.GONE);
                }
            }
        }
    }
    
    
}
