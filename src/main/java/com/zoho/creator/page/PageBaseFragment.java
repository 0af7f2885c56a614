/*
 * Common base for page fragments that can nest. Each page keeps the inline child pages and the
 * inline report views added to it, and each child points back to its parent, forming a tree whose
 * root is found by walking parent links. Back presses and iframe-target lookups search this tree
 * depth-first. The class also drives current-location lookup for inline map reports through a
 * permission flow with code 209, pushing the first location fix into each map without a custom
 * location. It forwards activity results to the web chrome client that last started a file
 * chooser.
 */
package com.zoho.creator.page;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.MCLocation;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.InlineReportHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.util.CustomWebChromeClient;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Abstract PageBaseFragment class.</p>
 *
 */
public abstract class PageBaseFragment extends InlineFragment implements InlineReportHelper, CustomWebChromeClient.WebChromeClientHelper {
	/**
	 * Inline report view that should take the next back press, such as one in bulk action mode. It
	 * is cleared when that mode ends or when the press is consumed.
	 */
	private ZCViewInterface currentZCViewInterface;
	/**
	 * Child pages, created lazily on the first add; the field stays null until then, so callers
	 * must check for null.
	 */
	private List<PageBaseFragment> pageBaseFragments;
	/**
	 * Inline report views, also created lazily and left null until the first non-null add.
	 */
	private List<ZCViewInterface> zcViewInterfaces;
	
	/**
	 * Set when at least one inline map has no custom location and so needs the device position.
	 */
	private boolean isNeedCurrentLocationToLoadMap=false;
	/**
	 * Request mode of the location flow in progress; the listener callbacks only update maps while
	 * it is 209.
	 */
	protected int locationPermissionRequestMode=209;
    /**
     * Keeps the on-load flag so it can be reused when the permission result arrives later.
     */
    private boolean isActivityOnLoadBooleanValueForMCLocation=true;
    private MCLocation.MCLocationListener locationListenerInterface=null;
    private MCLocation mLocation = null;
	
    /**
     * Chrome client that last started a file chooser. It is held until onActivityResult forwards
     * the result to it once.
     */
    private WebChromeClient currentFileChooserChromeClient = null ;
    
  	private  AppCompatActivity mActivity;
  	
	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (AppCompatActivity)getActivity();
	}
	
	/**
	 * <p>addInlinePage.</p>
	 *
	 * @param inlineFragment a {@link com.zoho.creator.uibase.InlineFragment} object.
	 */
	public void addInlinePage(InlineFragment inlineFragment) {
		// Non-page fragments are ignored. A page child is both recorded here and given this page
		// as its parent, which getRootPage relies on.
		if(inlineFragment instanceof PageBaseFragment) {
			if(pageBaseFragments == null) {
				pageBaseFragments = new ArrayList<PageBaseFragment>();
			}
			
			pageBaseFragments.add((PageBaseFragment) inlineFragment);
			inlineFragment.setParentPageFragment(this);
		}
	}
  	
  	/**
	 * <p>getRootPage.</p>
	 *
	 * @param inlineFragment a {@link com.zoho.creator.uibase.InlineFragment} object.
	 * @return a {@link com.zoho.creator.page.PageBaseFragment} object.
	 */
  	public PageBaseFragment getRootPage(InlineFragment inlineFragment) {
  		// Walks parent links recursively: for a chain child, then parent, then root, three calls
  		// return the root. A non-page argument gives null.
  		if(!(inlineFragment instanceof PageBaseFragment)) {
  			return null;
  		}
  		
  		if(inlineFragment.getParentPageFragment() == null) {
  			return (PageBaseFragment) inlineFragment;
  		} else {
  			return getRootPage(inlineFragment.getParentPageFragment());
  		}
  	}
  	
  	/** {@inheritDoc} */
  	@Override
	public void setCurrentZCViewInteface(ZCViewInterface zcViewInterface) {
		this.currentZCViewInterface = zcViewInterface;
	}
  	
  	/** {@inheritDoc} */
  	@Override
	public void onBulkActionModeChange(boolean actionModeCreated,
			ZCViewInterface zcViewInterface) {
		// Entering bulk action mode makes that view current and disables report actions on every
		// other inline view. Leaving the mode clears the current view and re-enables actions on
		// all the others.
		if(actionModeCreated) {
			this.currentZCViewInterface = zcViewInterface;
		} else {
			this.currentZCViewInterface = null;
		}
		if(zcViewInterfaces!=null && !zcViewInterfaces.isEmpty())
		{
			for (int i = 0; i < zcViewInterfaces.size(); i++) 
			{
				ZCViewInterface zcViewInterface1=zcViewInterfaces.get(i);
				// The view whose mode changed is skipped, so its own actions keep their state.
				if(zcViewInterface1!=null && !zcViewInterface1.equals(zcViewInterface))
				{
					zcViewInterface1.setEnableStateForReportActions(!actionModeCreated);
				}
			}
		}
	}
  	
  	/**
	 * <p>clearZCViewInterfaces.</p>
	 */
	protected void clearZCViewInterfaces() {
		if(zcViewInterfaces != null) {
			zcViewInterfaces.clear();
		}
	}
	
	/**
	 * <p>addZCViewInterface.</p>
	 *
	 * @param zcViewInterface a {@link com.zoho.creator.uibase.interfaces.report.ZCViewInterface} object.
	 */
	@Override
	public void addZCViewInterface(ZCViewInterface zcViewInterface) {
		// Null views are dropped; duplicate views are kept.
		if(zcViewInterface == null) {
			return;
		}
		
		if(zcViewInterfaces == null) {
			zcViewInterfaces = new ArrayList<ZCViewInterface>();
		}
		
		zcViewInterfaces.add(zcViewInterface);
	}
	
	/**
	 * <p>Getter for the field <code>currentZCViewInterface</code>.</p>
	 *
	 * @return a {@link com.zoho.creator.uibase.interfaces.report.ZCViewInterface} object.
	 */
	public ZCViewInterface getCurrentZCViewInterface() {
		return currentZCViewInterface;
	}
	
	/**
	 * <p>Getter for the field <code>pageBaseFragments</code>.</p>
	 *
	 * @return a {@link java.util.List} object.
	 */
	public List<PageBaseFragment> getPageBaseFragments() {
		return pageBaseFragments;
	}
	
	/**
	 * <p>clearInlineFragments.</p>
	 */
	public void clearInlineFragments() {
		if(pageBaseFragments != null) {
			pageBaseFragments.clear();
		}
	}
	
	/**
	 * <p>Getter for the field <code>zcViewInterfaces</code>.</p>
	 *
	 * @return a {@link java.util.List} object.
	 */
	public List<ZCViewInterface> getInlineViewInterfaces() {
		return zcViewInterfaces;
	}
	
	/**
	 * <p>dispatchOnBackPressed.</p>
	 *
	 * @return a boolean.
	 */
	public boolean dispatchOnBackPressed() {
		// Starts from the root page rather than this one, so a back press in any nested page
		// reaches the inline report active anywhere in the tree.
		if(handleOnBackPressedForInlineReports(getRootPage(PageBaseFragment.this))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Depth-first: the page's own current inline report is tried first, then each child page in
	 * insertion order, stopping at the first one that consumes the press.
	 */
	private boolean handleOnBackPressedForInlineReports(PageBaseFragment rootPage) {
		if(rootPage == null) {
			return false;
		}
		
		ZCViewInterface currentInlineFragment = rootPage.getCurrentZCViewInterface();
		// The report's fragment handles the press and the current view is cleared, so the next
		// back press moves on. True is returned whatever interceptBackPressed reports.
		if(currentInlineFragment != null && currentInlineFragment.getFragment() instanceof ZCFragment) {
			((ZCFragment)currentInlineFragment.getFragment()).interceptBackPressed();
			rootPage.setCurrentZCViewInteface(null);
			return true;
		}
		
		if(rootPage.getPageBaseFragments() != null) {
			boolean isBackPressedConsumed = false;
			for(PageBaseFragment pageBaseFragment : rootPage.getPageBaseFragments()) {
				isBackPressedConsumed = handleOnBackPressedForInlineReports(pageBaseFragment);
				if(isBackPressedConsumed) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * <p>getTargetIframeContainer.</p>
	 *
	 * @param pageBaseFragment a {@link com.zoho.creator.page.PageBaseFragment} object.
	 * @param targetName a {@link java.lang.String} object.
	 * @return a {@link com.zoho.creator.page.HTMLPageFragment} object.
	 */
	public HTMLPageFragment getTargetIframeContainer(PageBaseFragment pageBaseFragment, String targetName) {
		// A page matches if its own target-name list contains the name. Otherwise only HTML child
		// pages are searched recursively, and the first match in insertion order is returned, or
		// null if there is none.
		if(pageBaseFragment instanceof HTMLPageFragment) {
			HTMLPageFragment htmlPageBaseFragment = (HTMLPageFragment) pageBaseFragment;
			if(htmlPageBaseFragment.getTargetNamesList() != null) {
				for(String target : htmlPageBaseFragment.getTargetNamesList()) {
					if(target.equals(targetName)) {
						return htmlPageBaseFragment;
					}
				}
			}
		}
		
		if(getPageBaseFragments() != null) {
			HTMLPageFragment targetPageFragment = null;
			for(PageBaseFragment baseFragment : getPageBaseFragments()) {
				if(!(baseFragment instanceof HTMLPageFragment)) {
					continue;
				}
				
				targetPageFragment = baseFragment.getTargetIframeContainer(baseFragment, targetName);
				if(targetPageFragment instanceof HTMLPageFragment) {
					return targetPageFragment;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * <p>askLocationIfNeeded.</p>
	 *
	 * @param isActivityOnLoad a boolean.
	 */
	protected void askLocationIfNeeded(boolean isActivityOnLoad){
		// Looks for any inline map without a custom location. If one is found, it builds a
		// location listener and starts the permission-then-location flow with code 209.
		final List zcViewInterfaces=getInlineViewInterfaces();
		// Reset on each call, so a page whose maps no longer need location does not keep an old
		// true.
		isNeedCurrentLocationToLoadMap=false;
		if(zcViewInterfaces!=null)
        {
            for (int i = 0; i < zcViewInterfaces.size(); i++)
            {
            	ZCViewInterface zcViewInterface=(ZCViewInterface) zcViewInterfaces.get(i);
                if(zcViewInterface!=null && zcViewInterface.getZCComponent()!=null && ZCComponentType.MAP.equals(zcViewInterface.getZCComponent().getType())&&!zcViewInterface.getZCComponent().isCustomLocation()){
                    isNeedCurrentLocationToLoadMap=true;
                    break;
                }
            }
        }
        if(isNeedCurrentLocationToLoadMap) {
            locationListenerInterface = new MCLocation.MCLocationListener() {
        	    @Override
        	    public void onStopLocationUpdates() {
        	    	removeListener();
        	    	((ZCBaseActivity) mActivity).destroyMCLocation(false);
        	    }

        	    @Override
        	    public void onLocationChanged(Location location) {
        	   	 	// Only the first fix is used: the listener removes itself, then, if the mode
        	   	 	// is still 209, writes the latitude and longitude into each map without a
        	   	 	// custom location and reloads that map.
        	   	 	if(mLocation!= null) {
        	    		mLocation.removeLocationListener(this);
        	    		if (locationPermissionRequestMode == 209) {
        	    			if (zcViewInterfaces != null)
        	    			{
        	    				for (int i = 0; i < zcViewInterfaces.size(); i++)
        	    				{
        	    					ZCViewInterface zcViewInterface = (ZCViewInterface) zcViewInterfaces.get(i);
        	    					if (zcViewInterface != null && zcViewInterface.getZCComponent()!=null && zcViewInterface.getZCComponent().getType().equals(ZCComponentType.MAP) && !zcViewInterface.getZCComponent().isCustomLocation())
        	    					{
        	    							zcViewInterface.getZCComponent().setLatitude(location.getLatitude());
        	    							zcViewInterface.getZCComponent().setLongitude(location.getLongitude());
        	    							zcViewInterface.loadMap();
        	    					}
        	    				}
        	    			}
        	    		}
        	    	}
        	    }

        	    @Override
        	    public void onMockLocationEnabled() {
        	    	// When a mock location is active, updates stop and the user is shown a dialog
        	    	// about disabling it.
        	    	removeListener();
        	    	MCLocation.showAlertDialogForDisablingMockLocation(mActivity, -1);
        	    }
        	    
        	    @Override
        		public void onLocationRequestStart() {
        		}
        	    
        	    @Override
        	    public void onLocationUnAvailable() {
        	    	// Offers a retry. The positive button restarts updates with this same listener
        	    	// as a non-on-load request, and the negative button just detaches the
        	    	// listener.
        	    	final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", mActivity.getString(R.string.mapview_message_retrylocationupdates), mActivity.getString(R.string.ui_label_tryagain));
        	    	MCLocation.MCLocationListener locationListener = this;
        		    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					mLocation.startLocationUpdates(locationListener, false);
        					alertDialog.dismiss();
        				}
        			});
        		    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					removeListener();
        					alertDialog.dismiss();
        				}
        			});
        	    }

        	    @Override
        	    public void onConnectionFailed() {
        	    	removeListener();
        	    	((ZCBaseActivity) mActivity).destroyMCLocation(false);
        	    }

        	    @Override
        	    public void onGPSEnableRequestCanceled() {
        	    	// When the user declines to enable GPS, the listener detaches and maps without
        	    	// a custom location get their map listeners set instead of a position.
        	    	mLocation.removeLocationListener(this);
        	   	 	if (locationPermissionRequestMode == 209) {
        	    		if (zcViewInterfaces != null)
        	    		{
        	    			for (int i = 0; i < zcViewInterfaces.size(); i++)
        	    			{
        	    				ZCViewInterface zcViewInterface = (ZCViewInterface) zcViewInterfaces.get(i);
        	    				if (zcViewInterface != null && zcViewInterface.getZCComponent()!=null && ((ZCViewInterface) zcViewInterfaces.get(i)).getZCComponent().getType().equals(ZCComponentType.MAP) && !((ZCViewInterface) zcViewInterfaces.get(i)).getZCComponent().isCustomLocation())
        	    				{
        	    						((ZCViewInterface) zcViewInterfaces.get(i)).setMapListeners();
        	    				}
        	    			}
        	    		}
        	    	}
        	   	}
        	    private void removeListener() {
        	    	if(mLocation!= null) {
        	    		mLocation.removeLocationListener(this);
        	    	}
        	    }
        	};
            // The listener must exist before this call, because a granted permission starts
            // updates with it right away.
            showPermissionDialogIfGeolocationEnabled(209, isActivityOnLoad);
        }
	}
	
	/** {@inheritDoc} */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Counts as granted only if at least one result came back and every entry is
		// PERMISSION_GRANTED; an empty array counts as denied.
		boolean permissionIsGranted=grantResults.length > 0;
		for (int permission : grantResults) {
			if(permission!=PackageManager.PERMISSION_GRANTED){
				permissionIsGranted=false;
				break;
			}
		}
		switch (requestCode){
			case 209:
				// On grant the flow reruns with the remembered on-load flag, which can now pass
				// the permission check and start updates.
				if(permissionIsGranted) {
					showPermissionDialogIfGeolocationEnabled(209, isActivityOnLoadBooleanValueForMCLocation);
				} else { 
					// On denial, maps without a custom location fall back to setMapListeners
					// without a position.
					List<ZCViewInterface> zcViewInterfaces=getInlineViewInterfaces();
					if(zcViewInterfaces!=null) {
						for (int i = 0; i < zcViewInterfaces.size(); i++) {
							if(zcViewInterfaces.get(i).getZCComponent().getType().equals(ZCComponentType.MAP)&&!zcViewInterfaces.get(i).getZCComponent().isCustomLocation()){
								zcViewInterfaces.get(i).setMapListeners();
							}
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * <p>showPermissionDialogIfGeolocationEnabled.</p>
	 *
	 * @param locationPermissionRequestMode a int.
	 * @param isActivityOnLoad a boolean.
	 */
	protected void showPermissionDialogIfGeolocationEnabled(int locationPermissionRequestMode, boolean isActivityOnLoad){
		// Mode and on-load flag are saved first, so onRequestPermissionsResult can resume with
		// them if the check asks the user.
		this.locationPermissionRequestMode=locationPermissionRequestMode;
		isActivityOnLoadBooleanValueForMCLocation=isActivityOnLoad;
		if(AppPermissionsUtil.checkAppPermission(mActivity, this, 102, locationPermissionRequestMode, true)){
			// Updates start only when the host activity is a ZCBaseActivity that returns a
			// location helper.
			if(mActivity instanceof ZCBaseActivity){
				mLocation = ((ZCBaseActivity) mActivity).initializeMCLocation() ; 
				if(mLocation != null){
					mLocation.startLocationUpdates(locationListenerInterface, isActivityOnLoad);
				}
			}
		}
	}
	
	/**
	 * <p>isActivityOnLoadBooleanValueForMCLocation.</p>
	 *
	 * @return a boolean.
	 */
	protected boolean isActivityOnLoadBooleanValueForMCLocation(){
		return isActivityOnLoadBooleanValueForMCLocation;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pending chooser client gets the result once and is then cleared, so a later activity
		// result is not forwarded to it again.
		if(currentFileChooserChromeClient instanceof CustomWebChromeClient) {
			((CustomWebChromeClient)currentFileChooserChromeClient).onActivityResult(requestCode, resultCode, data);
			currentFileChooserChromeClient = null ;
		}
		
	}
	
	/** {@inheritDoc} */
	@Override
	public Fragment getFragmentInstance() {
		return this;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onFileChooserIntentStart(WebChromeClient webChromeClientObj) {
		// Remembers which chrome client opened the file chooser, so onActivityResult can route the
		// result back to it.
		currentFileChooserChromeClient = webChromeClientObj;
	}
	
	/**
	 * <p>onScriptOpenUrlExecuted.</p>
	 *
	 * @param customOpenUrlIntent a {@link android.content.Intent} object.
	 */
	public abstract void onScriptOpenUrlExecuted(Intent customOpenUrlIntent);
	
}
