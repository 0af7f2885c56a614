/*
 * Defines what a host must offer report action fragments: its title bar text views, back
 * navigation, finishing with a result code, and starting a child fragment under a tag. It also
 * adds two listener contracts, for title bar buttons and for passing results keyed by a request
 * string.
 */
package com.zoho.creator.uibase;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

public interface ReportActionsFragmentHelper extends ReportActionsHelper {

	public interface TitleBarListener{
		/**
		 * Returns an int result when the positive button is pressed, unlike the negative button
		 * callback.
		 */
		int onPositiveBtnPressed();
		void onNegativeBtnPressed();
		void updateTitleBar();
	}
	
	public interface OnFragmentResultListener {
		void onFragmentResult(String requestKey,int result,SparseArray<Object> bundle);
	}

	public ProximaNovaTextView getTitleTextView();
	public ProximaNovaTextView getBackOrCancelTextview();
	public ProximaNovaTextView getPositiveBtnTextview();
	public void navigateToBack();
	public void finishAction(int resultCode);
	public void startFragment(Fragment subFragment,String tag);
}
