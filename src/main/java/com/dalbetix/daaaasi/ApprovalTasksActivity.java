/*
 * Hosts the approval tasks screen: it installs the toolbar as the action bar, themes its title,
 * makes the toolbar's back/cancel area call onBackPressed and places ApprovalTasksListFragment
 * into fragment_place.
 */
package com.dalbetix.daaaasi;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

public class ApprovalTasksActivity extends ZCBaseActivity {

	private Toolbar customToolbar = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_tasks);
		customToolbar = (Toolbar)findViewById(R.id.toolBarStartScreen);
		setSupportActionBar(customToolbar); 
		ZCBaseUtil.setTitleBarFromTheme(ApprovalTasksActivity.this, customToolbar, 1, getString(R.string.approval_tasks));
		setListenerForToolBarButtons(customToolbar);

		ApprovalTasksListFragment fragment = new ApprovalTasksListFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The list fragment is not added to the back stack, so back from the list leaves the
		// activity.
		transaction.replace(R.id.fragment_place, fragment);
		transaction.commit();	
	}
	
	public void setListenerForToolBarButtons(Toolbar customToolbar) {
		// A null toolbar skips wiring; a non-null one must contain backCancelActionLayout.
		if(customToolbar != null){
			RelativeLayout actionBarCancelLayout = (RelativeLayout) customToolbar.findViewById(R.id.backCancelActionLayout);
			actionBarCancelLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean offlineButtonVisible,
			boolean onlineButtonVisible) {
	}
}
