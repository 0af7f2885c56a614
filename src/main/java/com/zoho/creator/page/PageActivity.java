/*
 * Hosts one Creator page. On create it takes the current component from the framework singleton,
 * applies the application theme and sets up the toolbar. It then places a ZML or HTML page
 * fragment into the fragment slot, chosen by component type. NFC foreground dispatch is prepared
 * in onCreate, enabled on resume and on gaining focus, and disabled on pause and on losing focus,
 * so NFC intents return to this single-top activity through onNewIntent. Back presses go first to
 * registered listeners, then to the hosted page fragment, and only then to the default handling.
 */
package com.zoho.creator.page;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcF;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.CustomActivityCallbackListener;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>PageActivity class.</p>
 *
 */
public class PageActivity extends ZCBaseActivity {

	private NfcAdapter mNfcAdapter;
    private PendingIntent pendingIntent = null;
    private IntentFilter[] intentFiltersArray = null;
    private String[][] techListsArray = null;
    private ZCComponent zcComponent;
    /**
     * Listeners are asked in registration order on each back press, and the first one returning
     * true consumes it.
     */
    private List<CustomActivityCallbackListener> activityCallbackListeners = new ArrayList<CustomActivityCallbackListener>();
    
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
		
		// Returns before any layout is set when there is no current component or the app is
		// restarted from the splash screen. Later lifecycle methods can then run with the NFC
		// fields still null, and their calls are wrapped in catch blocks.
		if(zcComponent == null || ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
			return;
		}
		
		ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
		if(zcApplication != null) {
			ZCBaseUtil.setTheme(zcApplication.getThemeColor(), this);
		}
		
		setContentView(R.layout.activity_page);
		
		try {
	        // The pending intent reopens this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a
	        // tag is delivered to onNewIntent instead of to a new instance. From Android S on a
	        // mutability flag is required, and FLAG_MUTABLE lets the system add the tag extras.
	        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
	        //create an intent filter for all MIME based dispatches
	        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
	        ndef.addDataType("*/*");    
	        intentFiltersArray = new IntentFilter[] {ndef, };
	        // Tech list with the NfcF entry, passed to enableForegroundDispatch together with the
	        // filter above.
	        techListsArray = new String[][] { new String[] { NfcF.class.getName() }};

	        // getDefaultAdapter yields null on devices without NFC. Every later NFC call sits in a
	        // catch block, so in that case dispatch simply stays off.
	        mNfcAdapter = NfcAdapter.getDefaultAdapter(PageActivity.this);
		} catch(Exception e) {
			
		}
		
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolBarStartScreen);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		ZCBaseUtil.setTitleBarFromTheme(this,toolbar,1,zcComponent.getComponentName());
		setListenerForToolbarButtons(toolbar);
		
		PageBaseFragment pageBaseFragment = null;
		// Only ZML_PAGE and PAGE components get a fragment; any other type leaves the fragment
		// slot empty.
		if(ZCComponentType.ZML_PAGE.equals(zcComponent.getType())) {
			pageBaseFragment = new ZMLPageFragment();
		} else if(ZCComponentType.PAGE.equals(zcComponent.getType())) {
			pageBaseFragment = new HTMLPageFragment();
		}
		
		if(pageBaseFragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_place, pageBaseFragment);
			// commitAllowingStateLoss lets the transaction proceed even if the activity state was
			// already saved.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * <p>setListenerForToolbarButtons.</p>
	 *
	 * @param toolbar a {@link androidx.appcompat.widget.Toolbar} object.
	 */
	public void setListenerForToolbarButtons(Toolbar toolbar) {
		// A null toolbar is ignored. Clicks on the back/cancel area go through onBackPressed, so
		// they follow the same intercept chain as the hardware back key.
		if(toolbar != null) {
	        RelativeLayout backCancelActionLayout=(RelativeLayout)toolbar.findViewById(R.id.backCancelActionLayout);
	        backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
	    	    @Override
	    	    public void onClick(View v) {
	    	    	onBackPressed();
	    	    }
			});
		}
	}
	
	@Override
    public void onResume() {
		super.onResume();
        try {
        	mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
        } catch(Exception e) {
        	
        }
	}
	
	@Override
	public void onBackPressed() {
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_place);
        boolean interceptCalled = false;
        // Stops at the first listener that returns true, and later listeners are not asked.
        for(CustomActivityCallbackListener listener : activityCallbackListeners){
            interceptCalled = listener.onBackPressed();
            if (interceptCalled){
                break;
            }
        }
		// Only a hosted ZML or HTML page fragment gets a second chance to consume the press; other
		// fragment types fall straight through to the default.
		if(!interceptCalled)
		{
			if(fragment instanceof ZMLPageFragment)
			{
				interceptCalled = ((ZMLPageFragment)fragment).interceptBackPressed();	
			}
			else if(fragment instanceof HTMLPageFragment)
            {
				interceptCalled = ((HTMLPageFragment)fragment).interceptBackPressed();
            }
		}
		if(!interceptCalled)
		{
			super.onBackPressed();
		}	
    }
	
	@Override
    public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Stores the NFC intent as the current intent, because with single-top delivery getIntent
        // would otherwise still return the launching intent.
        setIntent(intent);
    }

	@Override
    public void onPause() {
		super.onPause();
		try {
        	mNfcAdapter.disableForegroundDispatch(this);
        } catch(Exception e) {
        	
        }
		
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
        
        /* Listen for NFC messages only while the activity has focus. */
        try {
			// Dispatch is toggled here as well as in onResume and onPause, so NFC is only claimed
			// while the window has focus.
			if(hasFocus){
		        mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
		    }
		    else {
		        mNfcAdapter.disableForegroundDispatch(this);
		    }
        } catch(Exception e) {
        	
        }
    }

	/**
	 * Left empty, so switching between offline and online mode has no effect on this activity.
	 */
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOnline, boolean recreate) {
	}

	/**
	 * Duplicates are allowed, so a listener added twice is asked twice on each back press.
	 */
	public void registerActivityCallBack(CustomActivityCallbackListener callBackInterface){
        activityCallbackListeners.add(callBackInterface);
    }
}
