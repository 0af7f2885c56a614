package com.dalbetix.daaaasi;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.zoho.creator.form.FormActivity;
import com.zoho.creator.form.FormFragment;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTranslation;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.page.HTMLPageFragment;
import com.zoho.creator.page.ZMLPageFragment;
import com.zoho.creator.report.base.ReportFragment;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

import java.util.ArrayList;
import java.util.List;

public class ApplicationDashBoardActivity extends ZCBaseActivity implements ZCTaskInvokerExtended {

    private ZCAsyncTask asyncTask;
    private int layoutType = 1;
    private int state;
    private ZOHOUser zohoUser;
    /**
     * Starts as an empty list, so getZcSections returns a list even before any load.
     */
    private List<ZCSection> zcSections = new ArrayList<>();
    private Toolbar mToolbar;
    private boolean isCached;
    private LinearLayout transparentView;
    private ProximaNovaTextView navigationIcon;
    private ZCApplication zcApplication;
    private boolean isLoadSectionsFromCache;
    private boolean isSectionListLoadedInOfflineMode;
    private boolean isOfflineToOnlineSwitching;


    public void setListenerForProfileViewLayout(LinearLayout linearLayout, final RelativeLayout parentProfileLayout) {
        final LinearLayout profileView = (LinearLayout) parentProfileLayout.findViewById(R.id.profileView);
        ProximaNovaTextView UserDisplayName = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.userDisplayName);
        ProximaNovaTextView UserEmailId = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.userEmailId);
        ProximaNovaTextView signOutView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.signOutView);
        ProximaNovaTextView privacyView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.privacySettingsView);
        ProximaNovaTextView feedbackView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.feedbackView);
        ProximaNovaTextView settingsView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.settingsView);
        final LinearLayout profileImageViewLayout = (LinearLayout) parentProfileLayout.findViewById(R.id.profileImageView);
        // The value is stored in the field and also kept in a final local, so the anonymous
        // listeners below can capture it.
        final LinearLayout transparentView = this.transparentView = (LinearLayout) parentProfileLayout.findViewById(R.id.transparentView);
        ImageView userProfilePicImageView = (ImageView)parentProfileLayout.findViewById(R.id.userProfilePicImageView);
        RelativeLayout profilePicLayoutInToolbar = (RelativeLayout) linearLayout.findViewById(R.id.profilePicLayoutInToolbar);
        ImageView userProfilePicThumbnailImagView = (ImageView) linearLayout.findViewById(R.id.toolbarProfilePicThumbnail);
        ProximaNovaTextView navigationIcon = (ProximaNovaTextView) linearLayout.findViewById(R.id.navigationIcon);
        // Padding of 15 dp at the start and 10 dp at the end, converted to pixels; a density of
        // 2.0 gives 30 px and 20 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Relative padding mirrors start and end in RTL. Older platforms only get fixed left and
        // right padding.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            linearLayout.setPaddingRelative((int)(15*scale), 0, (int)(10*scale), 0);
        }else{//setPaddingRelative needs API 17
            linearLayout.setPadding((int)(15*scale), 0, (int)(10*scale), 0);
        }

        if (navigationIcon != null) {
            navigationIcon.setVisibility(View.GONE);
        }
        if(profilePicLayoutInToolbar !=null){
            profilePicLayoutInToolbar.setVisibility(View.VISIBLE);
        }
        // Customer portal apps that are not customized hide privacy and feedback.
        if(ZCBaseUtil.isCustomerPortalApp(this) && !ZCreatorApplication.isCustomizedPortalApp){
            privacyView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.GONE);
            parentProfileLayout.findViewById(R.id.privacy_divider).setVisibility(View.GONE);
            parentProfileLayout.findViewById(R.id.feedback_divider).setVisibility(View.GONE);
        }
        // Bookings wins over the else branch. An individual or customized portal app that is also
        // bookings keeps its settings entry.
        if(MobileUtil.isBookingsService()){
            feedbackView.setVisibility(View.GONE);
            parentProfileLayout.findViewById(R.id.feedback_divider).setVisibility(View.GONE);
            privacyView.setVisibility(View.GONE);
            parentProfileLayout.findViewById(R.id.privacy_divider).setVisibility(View.GONE);
        }else if(ZCBaseUtil.isIndividualMobileCreatorApp(this) || ZCreatorApplication.isCustomizedPortalApp){
            settingsView.setVisibility(View.GONE);
            parentProfileLayout.findViewById(R.id.settings_divider).setVisibility(View.GONE);
            privacyView.setVisibility(View.GONE);
            parentProfileLayout.findViewById(R.id.privacy_divider).setVisibility(View.GONE);
        }
        // The notification entry appears for customer portal apps and for individual apps, but an
        // individual app only when it is not bookings.
        if(ZCBaseUtil.isCustomerPortalApp(this) ||
                (!MobileUtil.isBookingsService() && ZCBaseUtil.isIndividualMobileCreatorApp(this))){

            LinearLayout notifcationParentLayout = (LinearLayout)parentProfileLayout.findViewById(R.id.notificationParentLayout);
            parentProfileLayout.findViewById(R.id.notification_divider).setVisibility(View.VISIBLE);
            notifcationParentLayout.setVisibility(View.VISIBLE);
            notifcationParentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    profileView.setVisibility(View.GONE);
                    profileImageViewLayout.setVisibility(View.GONE);
                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(6011);
                    Intent intent = new Intent(ApplicationDashBoardActivity.this,DashboardOptionsActivity.class);
                    intent.putExtra("LOAD_SCREEN",102);
                    intent.putExtra("FROM_COMPONENTS",true);
                    startActivity(intent);
                }
            });
        }

        if (zohoUser!= null) {
            UserDisplayName.setText(zohoUser.getDisplayName());
            // The email line is filled only when the user has at least one address, and then only
            // the first one is shown.
            if(zohoUser.getEmailAddresses().size() > 0) {
                UserEmailId.setText((CharSequence) zohoUser.getEmailAddresses().get(0));
            }
            Bitmap profilePic = ZOHOUser.getProfilePicImage();
            if (profilePic != null) {
                userProfilePicImageView.setImageBitmap(profilePic);
                // The toolbar layout may have no thumbnail view, so each use of it is
                // null-checked.
                if(userProfilePicThumbnailImagView!=null) {
                    userProfilePicThumbnailImagView.setImageBitmap(profilePic);
                }
            } else {
                userProfilePicImageView.setImageResource(R.drawable.ic_dummy_profile);
                if(userProfilePicThumbnailImagView!=null) {
                    userProfilePicThumbnailImagView.setImageResource(R.drawable.ic_dummy_profile);
                }
            }

        } else{
            userProfilePicImageView.setImageResource(R.drawable.ic_dummy_profile);
            if(userProfilePicThumbnailImagView!=null) {
                userProfilePicThumbnailImagView.setImageResource(R.drawable.ic_dummy_profile);
            }
        }

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // A tap only opens the popup when it is closed. Closing goes through the
                // transparent overlay.
                if (profileView.getVisibility() == View.GONE) {
                    parentProfileLayout.setVisibility(View.VISIBLE);
                    profileView.setVisibility(View.VISIBLE);
                    profileImageViewLayout.setVisibility(View.GONE);
                    transparentView.setVisibility(View.VISIBLE);

                    // In RTL the pivots sit at the right edges, so the widths must be known. They
                    // are known only after layout, so the animation waits for the layout pass that
                    // making the image layout visible starts.
                    if(ZCBaseUtil.isRTL(profileView)) {
                        profileImageViewLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                profileView.removeOnLayoutChangeListener(this);
                                startProfileLayoutAnimate(profileView, profileImageViewLayout, profileView.getWidth(), profileImageViewLayout.getWidth());
                            }
                        });
                        // Making the view visible after the listener is added triggers the layout
                        // change that runs the animation.
                        profileImageViewLayout.setVisibility(View.VISIBLE);

                    }else {
                        profileImageViewLayout.setVisibility(View.VISIBLE);
                        // In LTR both pivots stay at 0, so the views grow out from their left
                        // edges and need no layout pass.
                        startProfileLayoutAnimate(profileView, profileImageViewLayout, 0, 0);
                    }
                }
            }
        });
        transparentView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                ObjectAnimator appProfileAnimationX = ObjectAnimator.ofFloat(profileView, View.SCALE_X, 1f, .26f);
                ObjectAnimator appProfileAnimationY = ObjectAnimator.ofFloat(profileView, View.SCALE_Y, 1f, .26f);
                ObjectAnimator appProfileImageAnimationX = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_X, 1f, .3f);
                ObjectAnimator appProfileImageAnimationY = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_Y, 1f, .3f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(appProfileImageAnimationX, appProfileImageAnimationY, appProfileAnimationX, appProfileAnimationY);
                animatorSet.setDuration(300);
                animatorSet.start();
                // Views are hidden after 300 ms, the same as the animation duration, so they
                // disappear just as the shrink ends. The shrunken scale left on them does no harm,
                // because the open animation always sets its own start values.
                transparentView.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parentProfileLayout.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                        profileImageViewLayout.setVisibility(View.GONE);
                        profileView.setVisibility(View.GONE);
                    }
                }, 300);
            }
        });
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileView.setVisibility(View.GONE);
                profileImageViewLayout.setVisibility(View.GONE);
                Intent intent = new Intent(ApplicationDashBoardActivity.this,DashboardOptionsActivity.class);
                intent.putExtra("LOAD_SCREEN",105);
                intent.putExtra("FROM_COMPONENTS",true);
                intent.putExtra("FROM_PROFILE_POPUP",true);
                startActivity(intent);
            }
        });
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileView.setVisibility(View.GONE);
                profileImageViewLayout.setVisibility(View.GONE);

                Intent intent = new Intent(ApplicationDashBoardActivity.this, FormActivity.class);
                intent.putExtra("IS_FEEDBACK_FORM", true);
                startActivity(intent);
            }
        });
        signOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileView.setVisibility(View.GONE);
                profileImageViewLayout.setVisibility(View.GONE);
                MobileUtil.signOut(ApplicationDashBoardActivity.this, false);
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileView.setVisibility(View.GONE);
                profileImageViewLayout.setVisibility(View.GONE);
                Intent intent = new Intent(ApplicationDashBoardActivity.this, SettingsActivity.class);
                intent.putExtra("LOAD_SCREEN", "settings_privacy");
                startActivity(intent);
            }
        });
    }

    /**
     * Both views grow to full size over 300 ms, the popup from 26% and the image from 35%. The
     * image pivots 16 dp below its top and the popup pivots on its top edge.
     */
    private void startProfileLayoutAnimate(View profileView, View profileImageViewLayout, float pivotX, float profileImageViewPivotX) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        profileView.setPivotX(pivotX);
        profileImageViewLayout.setPivotX(profileImageViewPivotX);
        // The pivot is in pixels, so 16 dp is scaled by density; a density of 3 gives 48 px.
        profileImageViewLayout.setPivotY(16 * scale);
        profileView.setPivotY(0f);
        ObjectAnimator appProfileAnimationX = ObjectAnimator.ofFloat(profileView, View.SCALE_X, .26f, 1f);
        ObjectAnimator appProfileAnimationY = ObjectAnimator.ofFloat(profileView, View.SCALE_Y, .26f, 1f);
        ObjectAnimator appProfileImageAnimationX = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_X, .35f, 1f);
        ObjectAnimator appProfileImageAnimationY = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_Y, .35f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(appProfileImageAnimationX, appProfileImageAnimationY, appProfileAnimationX, appProfileAnimationY);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public void handleErrorOccuredInTask() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.fragment_place);
    }


    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOnline, boolean isNetworkAvailable) {
        boolean hasNetworkStatusChanged = isNetworkAvailable;
        toggleOfflineAndOnlineSectionList(hasNetworkStatusChanged);
    }

    public void toggleOfflineAndOnlineSectionList(boolean isOnline) {
        // Reloads only when the new mode differs from the one the list was loaded in: a list
        // loaded offline reloads on going online, and a list loaded online reloads on going
        // offline. Calls in the same mode as the loaded list do nothing.
        if(isOnline == isSectionListLoadedInOfflineMode){
            super.toggleOfflineAndOnlineModeOnNetworkChange(isOnline);
            // Any load still pending or running is cancelled first, so an older result cannot land
            // after the new one.
            if (this.asyncTask != null && this.asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.asyncTask.cancel(true);
            }
            // A new task is built on every switch because an AsyncTask instance can be executed
            // only once.
            this.asyncTask = new ZCAsyncTask(this);
            this.state = 1;
            // The drawer header is recolored only for layout type 5: the app theme color when
            // online, black when offline.
            if(this.layoutType == 5) {
                RelativeLayout drawerHeaderLayout = (RelativeLayout) findViewById(R.id.drawerHeaderLayout);
                if(isOnline) {
                    drawerHeaderLayout.setBackgroundColor(getResources().getColor(ZCBaseUtil.getThemeColorId(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor())));
                }else{
                    drawerHeaderLayout.setBackgroundColor(Color.BLACK);
                }
                isOfflineToOnlineSwitching = true;
            }
            this.isLoadSectionsFromCache = true;
            ZCBaseUtil.setLoaderType(1000);
            this.asyncTask.execute();
        }
    }

    protected List<ZCSection> getZcSections() {
        return zcSections;
    }

    public void columnComponentsPullToReferesh() {
        this.state = 15;
        ZCBaseUtil.setLoaderType(1000);
        this.asyncTask = new ZCAsyncTask(this);
        this.asyncTask.execute();
    }



    /**
     * The settings section is added only when the list is non-empty, the network is available and
     * the translation type is "3". It is appended at the end, so the list passed in must be
     * mutable.
     */
    private void addSettingsSectionToZCSections(List<ZCSection> dashboardSections) {
        if(dashboardSections != null && dashboardSections.size() > 0 && ZCBaseUtil.isNetworkAvailable(this)){
            ZCSection settingsSection = new ZCSection(getString(R.string.sectionsettings_label_others),"",null,null);
            // This uses the same -1 ID that addApprovalTasksSectionToZCSections gives the approval
            // section.
            settingsSection.setSectionID(-1);
            List<ZCComponent> settingsComponent = new ArrayList<ZCComponent>();
            ZCTranslation translation = zcApplication.getTranslation();
            if(translation != null && translation.getTranslationType().equals("3")) {
                settingsComponent.add(new ZCComponent(zcApplication.getAppOwner(), zcApplication.getAppLinkName(), ZCComponentType.SETTINGS, getString(R.string.ui_label_settings), getString(R.string.ui_label_settings), 1));
                settingsSection.addComponents(settingsComponent);
                dashboardSections.add(settingsSection);
            }
        }

    }

    /**
     * Only the first approval section found is changed. Its "zc_pending" component gets the
     * pending icon and every other component gets the completed icon.
     */
    private void addApprovalTasksSectionToZCSections(List<ZCSection> dashboardSections) {
        boolean isApprovalTaskSectionPresent = false;
        ZCSection approvalTasksSection = null;
        for(ZCSection section : dashboardSections) {
            if (section.isApprovalTasksSection()) {
                approvalTasksSection = section;
                isApprovalTaskSectionPresent = true;
                break;
            }
        }
        if (isApprovalTaskSectionPresent) {
            approvalTasksSection.setSectionID(-1);
            for(ZCComponent approvalTask : approvalTasksSection.getComponents()) {
                if (approvalTask.getComponentLinkName().equals("zc_pending")) {
                    approvalTask.setIconUnicodeValue(getString(R.string.icon_pending), 2);
                } else {
                    approvalTask.setIconUnicodeValue(getString(R.string.icon_completed), 2);
                }
            }
        }
    }


    /**
     * Iterates all sections and removes empty sections.
     * An Empty Sections can be one of the below
     * 1.Section with all components hidden
     * 2.section is hidden
     */

    private void removeEmptySection() {
        // After a removal the cursor steps back one, so the element that slid into this index is
        // checked too. Without it, two empty sections in a row would leave the second one in
        // place.
        for(int cursor = 0; cursor < zcSections.size(); cursor++) {
            if (zcSections.get(cursor).isAllComponentsHidden() || zcSections.get(cursor).isHidden()) {
                zcSections.remove(cursor);
                cursor--;
            }
        }
    }

    /**
     * Same as the four-argument form, with the no-animation result flag off.
     */
    public void startComponentIntent(ZCComponent component, final boolean isFromLeftNavigation, boolean isForResult) {
        startComponentIntent(component,isFromLeftNavigation,isForResult,false);
    }
    private boolean isStartComponentCalledAtLoad;
    public void startComponentIntent(ZCComponent component, final boolean isFromLeftNavigation, boolean isForResult, boolean startActivityForResultWithFlag) {
        // The flag is set on every call, not just the first.
        isStartComponentCalledAtLoad = true;
        // Settings and global search are never recorded as accessed components.
        if(!component.getType().equals(ZCComponentType.SETTINGS) && !component.getType().equals(ZCComponentType.GLOBAL_SEARCH)) {
            MobileUtil.insertAccessedComponents(this, zcApplication.getAppName(), component);
        }
        if(isFromLeftNavigation && mToolbar!=null) {
            ProximaNovaTextView actionBarSecondaryTitleView = (ProximaNovaTextView) mToolbar.findViewById(R.id.actionBarSecondaryTitleView);
            if (actionBarSecondaryTitleView != null) {
                actionBarSecondaryTitleView.setVisibility(View.GONE);
            }
        }
        // From left navigation the component replaces the fragment in this screen. Otherwise a
        // separate activity is started.
        if(isFromLeftNavigation){
            if(!component.isListReportComponent()){
                // List reports skip the offline/online toggle.
                toggleOfflineAndOnlineMode(false, ZCBaseUtil.isNetworkAvailable(this));
            }
            if(component.isReportComponent()) {

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ZCCOMPONENT", component);
                    bundle.putBoolean("IS_STORED_VIEW", false);
                    bundle.putBoolean("IS_CACHED", isCached);

                    Fragment reportsFragment = new ReportFragment();
                    reportsFragment.setArguments(bundle);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_place, reportsFragment);
                    // commitAllowingStateLoss does not throw if the state is already saved, but
                    // the change can be lost on restore.
                    ft.commitAllowingStateLoss();

            }else if(component.getType().equals(ZCComponentType.FORM)){
                // Form and ZML pages are swapped on a later pass of this thread's looper. The
                // replace therefore happens after this method returns.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment = new FormFragment();
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_place, fragment);
                        ft.commitAllowingStateLoss();
                    }
                });
            }else if(component.getType().equals(ZCComponentType.ZML_PAGE)){
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment = new ZMLPageFragment();
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_place, fragment);
                        ft.commitAllowingStateLoss();
                    }
                });
            }else if(component.getType().equals(ZCComponentType.PAGE)){
                Fragment pageFragment = new HTMLPageFragment();
                FragmentManager pageFragmentManager = getSupportFragmentManager();
                FragmentTransaction pageFragmentTransaction = pageFragmentManager.beginTransaction();
                pageFragmentTransaction.replace(R.id.fragment_place, pageFragment);
                // Plain commit() throws IllegalStateException if called after the activity state
                // is saved.
                pageFragmentTransaction.commit();
            }else if(component.getType().equals(ZCComponentType.SETTINGS)){
                // The sections are stored as shared user objects before the settings screen is
                // created.
                ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS",zcSections);
                ZCBaseUtil.setUserObject("ALLSECTIONS",ZOHOCreator.INSTANCE.getCurrentSectionList());
                Fragment settingsFragment = new AppSettingsFragment();
                FragmentManager settingsFragmentManager = getSupportFragmentManager();
                FragmentTransaction settingsFragmentTransaction = settingsFragmentManager.beginTransaction();
                settingsFragmentTransaction.replace(R.id.fragment_place,settingsFragment,"SETTINGS_FRAGMENT");
                settingsFragmentTransaction.commit();
            }else if(component.getType().equals(ZCComponentType.APPROVALS_COMPLETED) || component.getType().equals(ZCComponentType.APPROVALS_PENDING)){
                Bundle bundle = new Bundle();
                bundle.putParcelable("ZCCOMPONENT", component);
                bundle.putParcelable("ZOHOUSER", zohoUser);
                Fragment approvalsFragment = new ApprovalTasksListFragment();
                approvalsFragment.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_place, approvalsFragment);
                ft.commit();
            }

        }else{
            if(component.getType().equals(ZCComponentType.SETTINGS)){
                Intent intent = new Intent(this,ApplicationSettingsActivity.class);
                ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS",zcSections);
                ZCBaseUtil.setUserObject("ALLSECTIONS", ZOHOCreator.INSTANCE.getCurrentSectionList());

                Bundle bundle = new Bundle();
                bundle.putParcelable("ZOHOUSER", zohoUser);
                intent.putExtras(bundle);
                intent.putExtra("ISFROMDASHBOARD",getIntent().getBooleanExtra("ISFROMDASHBOARD",false));
                // Request code 998 marks the settings result in onActivityResult, apart from 1000
                // and 1001 below.
                startActivityForResult(intent, 998);
            }else{

            Class cls = ZCBaseUtil.chooseActivity(component.getType());
                // Component types with no activity mapped do nothing here.
                if (cls != null) {
                    Intent intent = new Intent(this, cls);
                    // Offline list reports also get their app and component names as plain extras,
                    // next to the parceled component.
                    if (component.isListReportComponent() && !ZCBaseUtil.isNetworkAvailable(this)) {
                        intent.putExtra("APP_LINK_NAME", component.getAppLinkName());
                        intent.putExtra("APP_OWNER", component.getAppOwner());
                        intent.putExtra("COMP_LINK_NAME", component.getComponentLinkName());
                        intent.putExtra("COMP_DISP_NAME", component.getComponentName());
                    }

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ZCCOMPONENT", component);
                    bundle.putParcelable("ZOHOUSER", zohoUser);
                    intent.putExtras(bundle);
                    // The current component is set before the launch.
                    ZOHOCreator.INSTANCE.setCurrentComponent(component);
                    intent.putExtra("ISCACHED", true);
                    // putExtras merges the deep-link bundle into the intent, and its keys replace
                    // any extras of the same name.
                    if (getIntent().hasExtra("com.dalbetix.daaaasi.DEEPLINKING_BUNDLE")) {
                        intent.putExtras(getIntent().getBundleExtra("com.dalbetix.daaaasi.DEEPLINKING_BUNDLE"));
                    }

                    // This flag takes priority over isForResult. Both result paths turn off the
                    // launch animation, and this one also turns off the pending transition.
                    if (startActivityForResultWithFlag) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, 1001);
                        overridePendingTransition(0, 0);

                    } else if (isForResult) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, 1000);
                    } else {
                        startActivity(intent);
                    }
                }
            }
        }
    }
    
}
