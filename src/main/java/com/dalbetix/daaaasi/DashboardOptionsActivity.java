/*
 * Hosts a single fragment chosen from intent extras: ApplicationFilterFragment when
 * LOAD_APPLICATION_FILTER_SCREEN is true, and DashboardOptionsFragment otherwise. The
 * FROM_COMPONENTS extra decides whether the activity may switch to offline mode, and also whether
 * the dashboard theme is applied in onCreate and again in onResume. The fragment receives every
 * intent extra plus LOAD_SCREEN, which defaults to 100. Back presses, from the system or from the
 * toolbar's back layout, are offered to the fragment first when it is a ZCFragment.
 */
package com.dalbetix.daaaasi;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;

/**
 * {@link DashboardOptionsActivity} is an Activity class, holds the fragment for either the
 * Dashboard Options or the application filter screen.
 */
public class DashboardOptionsActivity extends ZCBaseActivity {

   private Toolbar mToolbar = null;
   /**
    * True only when the launch came with FROM_COMPONENTS. It then enables offline switching and
    * suppresses the dashboard theme.
    */
   private Boolean setThemeForOffline = false;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Offline mode is disabled before the splash check; it may be re-enabled below once the
      // intent has been read.
      super.setIsActivityCanChangeToOfflineMode(false);
      // If the app was restarted from the splash screen, the method stops here, before any layout
      // or fragment is set up.
      if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
         return;
      }

      // The records database helper is created only when none has been registered yet, so an
      // existing helper is reused.
      if (ZOHOCreator.INSTANCE.getRecordDBHelper() == null) {
         ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(this));
      }

      setContentView(R.layout.activity_recently_visited_layout);

      Intent intent = getIntent();

      if (!intent.getBooleanExtra("FROM_COMPONENTS", false)) {
         setThemeForOffline = false;
         super.setIsActivityCanChangeToOfflineMode(false);
      } else {
         setThemeForOffline = true;
         super.setIsActivityCanChangeToOfflineMode(true);
      }
      mToolbar = (Toolbar) findViewById(R.id.activityToolBar);
      if (!setThemeForOffline) {
         MobileUtil.setZCThemeForDashboardTheme();
      }
      Fragment fragment;
      if (intent.getBooleanExtra("LOAD_APPLICATION_FILTER_SCREEN", false)) {
         fragment = new ApplicationFilterFragment();
         ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 4, "");
      } else {
         fragment = new DashboardOptionsFragment();
         ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, "");
      }

      // This must run after setTitleBarFromTheme so that the toolbar's back and done layouts are
      // wired on the styled toolbar.
      setListenerForToolBarButtons();

      setSupportActionBar(mToolbar);

      Bundle bundle = new Bundle();
      // LOAD_SCREEN is written first and then overwritten by putAll if the intent carries it, so
      // the 100 default matters only when the extra is absent.
      bundle.putInt("LOAD_SCREEN", intent.getIntExtra("LOAD_SCREEN", 100));
      bundle.putAll(intent.getExtras());
      fragment.setArguments(bundle);

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.parentContainer, fragment);
      fragmentTransaction.commit();
   }

   @Override
   protected void onToggleOfflineAndOnlineMode(boolean toOfflineMode, boolean toOnlineMode) {

   }

   @Override
   public void onBackPressed() {
      FragmentManager fragmentManager = getSupportFragmentManager();
      Fragment fragmentObject = fragmentManager.findFragmentById(R.id.parentContainer);
      // With no fragment, or with one that is not a ZCFragment, the default back handling runs at
      // once.
      if (!(fragmentObject instanceof ZCFragment)) {
         super.onBackPressed();
      } else {
         // The activity's own back handling runs only when the fragment reports that it did not
         // consume the press.
         boolean isBackPressIntercepted = ((ZCFragment) fragmentObject).interceptBackPressed();
         if (!isBackPressIntercepted) {
            super.onBackPressed();
         }
      }
   }

   @Override
   protected void onResume() {
      // The theme is set again before super.onResume, so a theme changed by another screen is
      // restored for this one.
      if (!setThemeForOffline) {
         MobileUtil.setZCThemeForDashboardTheme();
      }
      super.onResume();

      // When the app's configuration has drifted from the system's, the system configuration is
      // pushed through onConfigurationChanged to update display metrics.
      if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(DashboardOptionsActivity.this)) {
         onConfigurationChanged(Resources.getSystem().getConfiguration());
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      ZCBaseUtil.changeDisplayMetricsForConfiguration(DashboardOptionsActivity.this, newConfig);
   }

   /**
    * The toolbar's back/cancel layout reuses onBackPressed, so it gets the same fragment
    * interception. The done layout is hidden because this screen has nothing to confirm.
    */
   private void setListenerForToolBarButtons() {
      if (mToolbar != null) {
         RelativeLayout backCancelLayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
         if (backCancelLayout != null) {
            backCancelLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  onBackPressed();
               }
            });
         }

         RelativeLayout doneLayout = (RelativeLayout) mToolbar.findViewById(R.id.doneActionLayout);
         if (doneLayout != null) {
            doneLayout.setVisibility(View.GONE);
         }
      }
   }
}
