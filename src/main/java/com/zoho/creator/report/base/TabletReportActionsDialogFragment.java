/*
 * Shows one report action (filter, bulk edit, sort, group by, search or show/hide columns) in a
 * dialog sized as a fraction of the tablet screen, hosting a stack of child fragments. The static
 * entry point builds it with a helper that supplies the report and receives success and
 * shown-state calls; onCreateView sets the title and pushes the first child fragment. The
 * title-bar buttons and the ReportActionsFragmentHelper methods then drive the child back stack,
 * and each push uses the fragment tag as its back-stack name so the top fragment can be found
 * again by that name. A result of 200 from a child marks success, tells the helper and dismisses;
 * onDismiss clears the helper's shown flag and, unless the positive button recorded success,
 * resets column hidden states for show/hide.
 */
package com.zoho.creator.report.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ReportActionsFragmentHelper;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;

import java.util.List;

public class TabletReportActionsDialogFragment extends DialogFragment implements ReportActionsFragmentHelper {

    private ZCActionType actionType;
    private ZCReport zcReport;
    private TabletReportActionsHelper mActionsHelper;
    private CardView containerView;
    private List<ZCColumn> zcColumns;
    private ProximaNovaTextView negativeBtn;
    private ProximaNovaTextView positiveBtn;
    private ProximaNovaTextView titleTextview;
    private View fragmentView;
    private FragmentManager childFragmentManager;
    private Context mContext;
    /**
     * Stays 0 until the positive button gets 200 from the top fragment, which sets it to -1;
     * onDismiss reads it to decide whether show/hide choices are kept.
     */
    private int resultStatus = 0;
    /**
     * Set only in onCreateView; while null, setWidthAndHeightToParams leaves the window size
     * alone.
     */
    private Display display;
    /**
     * Last width and height applied to the window, in pixels; both stay 0 until the first sizing,
     * and setChildDialogConfigs reads the width.
     */
    private int[] dialogWidhtHeight = new int[2];

    /**
     * A fragment built here has no context, report or action type, so onCreateView returns no view
     * for it.
     */
    public TabletReportActionsDialogFragment(){ }

    /**
     * Reads getZCView() from the helper at once, so the helper must be non-null when this runs.
     */
    public TabletReportActionsDialogFragment(Context context, TabletReportActionsHelper actionsHelper, ZCActionType actionType, int requestCode){
        this.mContext = context;
        this.actionType = actionType;
        this.mActionsHelper = actionsHelper;
        this.zcReport = actionsHelper.getZCView();
    }

    /**
     * Entry point for showing the dialog. A null helper is rejected at once, because the
     * constructor reads getZCView() from it.
     */
    public static void showReportActionsDialogFragmentForTablet(Activity activity, TabletReportActionsHelper actionsHelper, ZCAction action, int requestCode){
        if(actionsHelper == null){
            throw new IllegalArgumentException("TabletReportActionsHelper should not be null");
        }
        TabletReportActionsDialogFragment dialog = new TabletReportActionsDialogFragment(activity, actionsHelper, action.getType(),requestCode);
        // Marked shown before the dialog is committed; onDismiss sets it back to false.
        actionsHelper.setActionsDialogShown(true);
        FragmentManager fragmentManager = ((AppCompatActivity)activity).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("TabletActions");
        // An earlier dialog under the same tag is removed in its own transaction first, so at most
        // one dialog is left under that tag.
        if(fragment != null) {
            FragmentTransaction removeTransaction = fragmentManager.beginTransaction();
            removeTransaction.remove(fragment);
            removeTransaction.commitAllowingStateLoss();
        }
        // Adding the show transaction to the back stack lets a back press pop the dialog.
        transaction.addToBackStack(null);
        dialog.show(transaction, "TabletActions");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Falls back to the host activity when the context-taking constructor was not used.
        if(mContext == null){
            mContext = getActivity();
        }
        // Without a context, report or action type, or when the splash check returns true, no view
        // is built and display stays null.
        if(mContext == null || zcReport == null || actionType == null || ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity())) {
            return null;
        }
        display= getActivity().getWindowManager().getDefaultDisplay();
        fragmentView = inflater.inflate(R.layout.tablet_actions_layout, container, false);
        containerView = (CardView) fragmentView.findViewById(R.id.tablet_dialog_container);
        // Below API 21 the card's corner radius is set in code to 3 dp.
        if (Build.VERSION.SDK_INT < 21) {
            containerView.setRadius(ZCBaseUtil.dp2px(3, mContext));
        }
        negativeBtn = (ProximaNovaTextView) fragmentView.findViewById(R.id.tablet_actions_negative_btn);
        positiveBtn = (ProximaNovaTextView) fragmentView.findViewById(R.id.tablet_actions_positive_btn);
        positiveBtn.setAllCaps(true);
        titleTextview = (ProximaNovaTextView) fragmentView.findViewById(R.id.tablet_actions_title);
        fragmentView.findViewById(R.id.tablet_actions_primary_parent);
        childFragmentManager = getChildFragmentManager();
        setTitle();
        // The first child goes in without animation; its back-stack name equals its tag so
        // getCurrentFragmentAtTopOfStack can find it, and it counts as the single entry that makes
        // the cancel button dismiss.
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.tablet_actions_primary_parent, getFragment(), "Report_actions_fragment");
        transaction.addToBackStack("Report_actions_fragment");
        transaction.commit();
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With one entry only the first fragment is showing, so cancel closes the dialog;
                // deeper, the top fragment is told, popped, and the new top refreshes the title
                // bar.
                if(childFragmentManager.getBackStackEntryCount()<=1) {
                    dismiss();
                }
                else{
                    Fragment currentFragment = getCurrentFragmentAtTopOfStack();
                    if(currentFragment instanceof ReportActionsFragmentHelper.TitleBarListener){
                        ((ReportActionsFragmentHelper.TitleBarListener)currentFragment).onNegativeBtnPressed();
                    }
                    // The pop must run immediately so the next lookup already sees the new top
                    // fragment.
                    childFragmentManager.popBackStackImmediate();
                    Fragment fragment = getCurrentFragmentAtTopOfStack();
                    if(fragment instanceof ReportActionsFragmentHelper.TitleBarListener){
                        ((ReportActionsFragmentHelper.TitleBarListener)fragment).updateTitleBar();
                    }
                }
            }
        });
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment currentFragment = getCurrentFragmentAtTopOfStack();
                if (currentFragment instanceof ReportActionsFragmentHelper.TitleBarListener) {
                    int result = ((ReportActionsFragmentHelper.TitleBarListener) currentFragment).onPositiveBtnPressed();
                    // Only 200 counts as success; any other result leaves the dialog open on the
                    // same fragment.
                    if (result == 200) {
                        resultStatus = -1;
                        if (mActionsHelper != null) {
                            mActionsHelper.onReportActionSuccess(actionType);
                        }
                        dismiss();
                    }
                }
            }
        });
        return fragmentView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(mContext != null ? mContext : getActivity(), R.style.TabletDialogTheme);
    }

    /**
     * Callers need at least one back-stack entry; the entry's name is used as the fragment tag,
     * which holds because every push passes the same string for both.
     */
    private Fragment getCurrentFragmentAtTopOfStack(){
        int count = childFragmentManager.getBackStackEntryCount();
        String tag = childFragmentManager.getBackStackEntryAt(count-1).getName();
        return childFragmentManager.findFragmentByTag(tag);
    }

    /**
     * Maps the action type to the first child fragment; the default is a plain Fragment, which is
     * no TitleBarListener, so only cancel does anything for it.
     */
    private Fragment getFragment(){
        Fragment grppageFragment;
        switch (actionType) {
            case FILTER:
                FilterOnlyFragment fragment = new FilterOnlyFragment();
                fragment.setReportActionsFragmentHelper(this);
                return fragment;
            case BULK_EDIT:
                grppageFragment = ZCBaseDelegate.getHelper(UIProjectHelper.class).getBulkEditFragment(this);
                return grppageFragment;
            case SHOW_HIDE_COLUMN:
            case SORT:
            case GROUP_BY:
            case SEARCH:
                ReportActionsFragment actionsFragment = new ReportActionsFragment();
                actionsFragment.setReportActionsFragmentHelper(this);
                return actionsFragment;
            default:
                grppageFragment = new Fragment();
                return grppageFragment;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dialog re-created through the no-arg constructor has no helper to tell.
        if (mActionsHelper != null) {
            mActionsHelper.setActionsDialogShown(false);
        }
        // resultStatus is -1 (RESULT_OK) once a choice was applied; otherwise show / hide choices
        // are dropped and every column returns to its state at load.
        if(resultStatus != -1){
            if(actionType ==ZCActionType.SHOW_HIDE_COLUMN){
                zcColumns = zcReport.getColumns();
                for (int i = 0; i < zcColumns.size(); i++) {
                    ZCColumn zcColumn = zcColumns.get(i);
                    zcColumn.resetHiddenState();
                }
            }
        }
        super.onDismiss(dialog);
    }

    @Override
    public ZCReport getZCView() {
        return zcReport;
    }

    @Override
    public ProximaNovaTextView getBackOrCancelTextview() {
        return negativeBtn;
    }

    @Override
    public ProximaNovaTextView getPositiveBtnTextview() {
        return positiveBtn;
    }

    @Override
    public ProximaNovaTextView getTitleTextView() {
        return titleTextview;
    }

    @Override
    public ZCActionType getActionType() {
        return actionType;
    }

    /**
     * Slide-in and slide-out animations apply to both push and pop, unlike the first fragment
     * added in onCreateView.
     */
    private FragmentTransaction getFragmentTransaction(){
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right, R.anim.slide_in_from_right, R.anim.slide_out_to_right);
        return transaction;
    }

    /**
     * Same pop-then-refresh sequence as the cancel button, without calling onNegativeBtnPressed on
     * the fragment being popped.
     */
    @Override
    public void navigateToBack() {
        childFragmentManager.popBackStackImmediate();
        Fragment currentFragment = getCurrentFragmentAtTopOfStack();
        if(currentFragment instanceof ReportActionsFragmentHelper.TitleBarListener){
            ((ReportActionsFragmentHelper.TitleBarListener)currentFragment).updateTitleBar();
        }
    }

    /**
     * Notifies the helper only for 200 but dismisses for every result; resultStatus is not changed
     * here.
     */
    @Override
    public void finishAction(int result) {
        if (result == 200) {
            if (mActionsHelper != null) {
                mActionsHelper.onReportActionSuccess(actionType);
            }
        }
        dismiss();
    }

    /**
     * The tag doubles as the back-stack name, which is what getCurrentFragmentAtTopOfStack relies
     * on.
     */
    @Override
    public void startFragment(Fragment fragment, String fragmentTag_s) {
        FragmentTransaction transaction = getFragmentTransaction();
        transaction.add(R.id.tablet_actions_primary_parent, fragment, fragmentTag_s);
        transaction.addToBackStack(fragmentTag_s);
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing runs here because the dialog window exists by this point; the transparent
        // background lets the card's corners show.
        setWidthAndHeightToParams(getResources().getConfiguration());
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        // Clearing these two flags lets the window take focus and show the soft keyboard for
        // inputs in child fragments.
        getDialog().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setWidthAndHeightToParams(newConfig);
    }

    /**
     * Portrait uses 75% of the display width and 70% of its height; landscape takes both from the
     * height. On a 1200x1920 portrait display this gives 900x1344; in landscape (1920 wide, 1200
     * high) it gives 900x1020.
     */
    private void setWidthAndHeightToParams(Configuration config){
        // display is set only when onCreateView built the view, so a dialog without one keeps its
        // size.
        if (display == null) {
            return;
        }
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            double width = 0.75;
            params.width = (int)(width*display.getWidth());
            params.height = (int)(0.7*display.getHeight());
        } else {
            double width = 0.75;
            params.width = (int)(width*display.getHeight());
            double height = 0.85;
            params.height = (int)(height*display.getHeight());
        }
        dialogWidhtHeight[0] = params.width;
        dialogWidhtHeight[1] = params.height;
        getDialog().getWindow().setAttributes(params);
    }

    private void setTitle(){
        switch (actionType){
            case SEARCH: titleTextview.setText(getString(R.string.ui_label_search));
                break;
            case GROUP_BY: titleTextview.setText(getString(R.string.recordlisting_label_group));
                break;
            case SORT: titleTextview.setText(getString(R.string.recordlisting_label_sort));
                break;
            case SHOW_HIDE_COLUMN: titleTextview.setText("Show or hide columns");
                break;
            case FILTER: titleTextview.setText(getString(R.string.recordlisting_label_filter));
                break;
            default:titleTextview.setText("");
        }

    }

    @Override
    public Dialog getDialog() {
        return super.getDialog();
    }

    /**
     * Child fragments holding this helper see that they run inside the tablet dialog.
     */
    @Override
    public boolean isTabletView() {
        return true;
    }

    /**
     * Child alert dialogs get 75% of the width last set on this dialog, e.g. 900 gives 675, and
     * wrap their height; before the first sizing that width is 0.
     */
    public void setChildDialogConfigs(AlertDialog dialog) {
        if(dialog !=null && dialog.getWindow()!=null){
            if(ZCViewUtil.IS_ABOVE_LOLLIPOP) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            dialog.getWindow().setLayout((int)(0.75*dialogWidhtHeight[0]), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * getZCView() is read once at construction, setActionsDialogShown is called true on show and
     * false on dismiss, and onReportActionSuccess is called after a 200 result.
     */
    public interface TabletReportActionsHelper {
        void onReportActionSuccess(ZCActionType actionType);
        ZCReport getZCView();
        void setActionsDialogShown(boolean isShow);
    }
}
