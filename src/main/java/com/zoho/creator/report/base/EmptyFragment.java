/*
 * Shows a placeholder page with a loading spinner, a network error message and a reload button, on
 * a rounded background in the theme color. A reload tap only acts inside DetailViewListActivity
 * and asks it whether the network is available. If it is, and the fragment in fragment_place is a
 * DetailViewListFragment, the spinner replaces the error views and that fragment's load-more task
 * restarts. Without network the spinner shows for 300 ms and then the error views come back.
 */
package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zoho.creator.uibase.ZCBaseUtil;

/**
 * The lint check is suppressed because one of the constructors takes an argument.
 */
@SuppressLint("ValidFragment")
public class EmptyFragment extends Fragment {

    private View rootView;

    public EmptyFragment(){
    }

    /**
     * The flag is ignored, so this behaves like the no-argument constructor.
     */
    public EmptyFragment(boolean isEmpty){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = null;

        rootView = inflater.inflate(R.layout.progressar_for_pager, container,false);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.retryLinLayout);
        GradientDrawable gradientDrawable = new GradientDrawable();
        int radius = 2;
        float density = getResources().getDisplayMetrics().density;
        // Converts the 2dp corner radius to pixels, for example 6 px at density 3.0.
        int cornerValue = (int)(radius*density);
        gradientDrawable.setCornerRadius(cornerValue);
        gradientDrawable.setColor(ZCBaseUtil.getThemeColor(getActivity()));
        // setBackground exists only from API 16, so older versions use the deprecated setter.
        if(Build.VERSION.SDK_INT <16)
            linearLayout.setBackgroundDrawable(gradientDrawable);
        else
            linearLayout.setBackground(gradientDrawable);

        rootView.findViewById(R.id.imageViewReloadForNetwork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Activity activity = getActivity();
                if (activity instanceof DetailViewListActivity)
                {
                    if ((((DetailViewListActivity)activity).isNetworkAvailable())) {
                        Fragment fragment = ((DetailViewListActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                        // When no DetailViewListFragment is showing, the tap leaves the view
                        // unchanged.
                        if(fragment != null && fragment instanceof DetailViewListFragment)
                        {
                            rootView.findViewById(R.id.imageViewReloadForNetwork).setVisibility(View.GONE);
                            rootView.findViewById(R.id.networkerrormessage).setVisibility(View.GONE);
                            rootView.findViewById(R.id.progressBarLBE).setVisibility(View.VISIBLE);
                            ((DetailViewListFragment)fragment).loadMoreTaskRestart();
                        }
                    }
                    else
                    {
                        rootView.findViewById(R.id.imageViewReloadForNetwork).setVisibility(View.GONE);
                        rootView.findViewById(R.id.networkerrormessage).setVisibility(View.GONE);
                        rootView.findViewById(R.id.progressBarLBE).setVisibility(View.VISIBLE);
                        // Created in the click handler on the main thread, so the delayed runnable
                        // runs there and may touch views.
                        Handler handler = new Handler();
                        // After 300 ms the error message and reload button return and the spinner
                        // hides, so a retry without network still gives visible feedback.
                        handler.postDelayed(new Runnable() {

                            public void run() {
                                rootView.findViewById(R.id.imageViewReloadForNetwork).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.networkerrormessage).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.progressBarLBE).setVisibility(View.GONE);
                            }
                        }, 300);
                    }
                }
            }
        });
        rootView.setTag("emptyview");
        return rootView;
    }
}
