/*
 * Screen that shows the approval summary. onCreate sets up the toolbar with an empty title and
 * themed styling, then places a new ApprovalSummaryFragment in the fragment_place container. The
 * toolbar's back layout calls onBackPressed.
 */
package com.dalbetix.daaaasi;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

public class ApprovalSummaryActivity extends ZCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mcrecord);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, "");
        setListenerForToolbarButtons(toolbar);


        ApprovalSummaryFragment fragment = new ApprovalSummaryFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment sits in the container, so it holds only this summary
        // fragment.
        fragmentTransaction.replace(R.id.fragment_place, fragment);
        fragmentTransaction.commit();


    }



    /**
     * Switching between offline and online mode has no effect on this screen.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean b, boolean b1) {

    }

    public void setListenerForToolbarButtons(Toolbar toolbar) {

        // The null check covers only the toolbar; the back layout inside it is used without one.
        if(toolbar != null) {
            RelativeLayout backLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);

            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });
        }
    }
}
