/*
 * Fragment base class that tracks its own lifecycle stage and passes permission results to a
 * callback held by its host activity. onCreate, onStart, onResume and onStop each overwrite
 * fragmentState, and isFragmentInForeground reads it. Permission outcomes arrive by two routes:
 * onActivityResult with request code 9341 and onRequestPermissionsResult with request code 211.
 * Both look up the AppPermissionRequestCallback stored on a ZCBaseActivity host, call either its
 * granted or its denied method, then clear it with setAppPermissionRequestCallback(null, -1).
 * Subclasses must implement reloadComponent and getFragmentView.
 */
package com.zoho.creator.uibase;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;

public abstract class ZCFragment extends Fragment{

	public interface TitleBarHelper {
		void setTitle(String title);
	}
	
	// Lifecycle states: 2200 initial, 2201 created, 2202 stopped, 2203 started, 2204 resumed
	private int fragmentState = 2200;
	/**
	 * Other code sets and reads this flag and refreshAfterPrint, but nothing in this class acts on
	 * either one.
	 */
	private boolean finishAfterPrint = false;
	
	public ZCFragment(){
		
	}
	
	public void setFinishAfterPrint(boolean finishAfterPrint){
		this.finishAfterPrint = finishAfterPrint;
	}
	
	public boolean getFinishAfterPrint(){
		return finishAfterPrint;
	}
	
	private boolean refreshAfterPrint = false;
	
	public void setRefreshAfterPrint(boolean refreshAfterPrint){
		this.refreshAfterPrint = refreshAfterPrint;
	}
	
	public boolean getRefreshAfterPrint(){
		return refreshAfterPrint;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentState = 2201;
	}

	@Override
	public void onResume() {
		super.onResume();
		fragmentState = 2204;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		fragmentState = 2203;
	};

	@Override
	public void onStop() {
		super.onStop();
		fragmentState = 2202;
	}
	
	public boolean interceptBackPressed() {
		return false;
	}

	/**
	 * Only 2203 and 2204 count. Before onCreate (2200), after onCreate (2201) and after onStop
	 * (2202) this returns false. onPause is not tracked, so a fragment that is paused but not yet
	 * stopped still holds 2204 and reports true.
	 */
	public boolean isFragmentInForeground() {
		return fragmentState == 2203 || fragmentState == 2204;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither resultCode nor data is read. The outcome comes from checking the permission code
		// stored on the activity again through AppPermissionsUtil.
		if(requestCode == 9341) {
			AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
			// instanceof is false when getActivity() returns null or when the host is a different
			// activity type, so the callback is then left alone.
			if(appCompatActivity instanceof ZCBaseActivity) {
				ZCBaseActivity activity = (ZCBaseActivity) appCompatActivity;
				AppPermissionRequestCallback callback = activity.getAppPermissionRequestCallback();
				if(callback != null) {
					boolean permissionAvailable = AppPermissionsUtil.checkAppPermission(activity, null, activity.getAppPermissionCode(), -1, false);
					if(permissionAvailable) {
						callback.onPermissionGranted();
					} else {
						callback.onPermissionRequestDenied();
					}
					activity.setAppPermissionRequestCallback(null, -1);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array leaves this false, so it counts as not granted.
		boolean permissionAvailable = grantResults.length > 0;
		// A single denied entry makes the whole request denied, so {GRANTED, DENIED} ends as
		// false. This check runs for every request code, though only request code 211 uses the
		// result.
		for(int grantResult:grantResults) {
			if(grantResult != PackageManager.PERMISSION_GRANTED) {
				permissionAvailable = false;
				break;
			}
		}
		if(requestCode == 211){
			AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
			if(appCompatActivity instanceof ZCBaseActivity) {
				ZCBaseActivity activity = (ZCBaseActivity) appCompatActivity;
				AppPermissionRequestCallback callback = activity.getAppPermissionRequestCallback();
				if(callback != null) {
					if(permissionAvailable) {
						callback.onPermissionGranted();
					} else {
						callback.onPermissionRequestDenied();
					}
					activity.setAppPermissionRequestCallback(null, -1);
				}
			}
		}
	}
	
	public abstract void reloadComponent();
	public abstract View getFragmentView();

	public void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isToggleInPortal){

	}

}
