/*
 * Shows every component of the dashboard activity's sections as one flat, pull-to-refresh list,
 * and filters it by name. The components field is the single backing list for both the full and
 * the filtered view, so a tap opens the component at the same index the adapter shows. The
 * fragment must be hosted by ApplicationDashBoardActivity, which supplies the sections, the
 * refresh action and the component launch.
 */
package com.dalbetix.daaaasi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OneColumnComponentsListFragment extends Fragment {

    private ListView componentsListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter gets this list by reference. Both setters clear and refill it before attaching a
     * new adapter.
     */
    private final List<ZCComponent> components = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ApplicationDashBoardActivity activity = (ApplicationDashBoardActivity) getActivity();
        swipeRefreshLayout = new SwipeRefreshLayout(activity);
        componentsListView = new ListView(activity);
        swipeRefreshLayout.addView(componentsListView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, and the refresh itself is left to the activity.
                swipeRefreshLayout.setRefreshing(false);
                activity.columnComponentsPullToReferesh();
            }
        });
        componentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes components directly because the adapter wraps that
                // same list.
                activity.startComponentIntent(components.get(position), false, false);
            }
        });
        setAdpterForListView(activity.getZcSections());
        return swipeRefreshLayout;
    }

    /**
     * Must run after onCreateView, since it uses componentsListView. Components keep section
     * order, then their order within each section.
     */
    public void setAdpterForListView(List<ZCSection> sections) {
        components.clear();
        for (ZCSection section : sections) {
            components.addAll(section.getComponents());
        }
        componentsListView.setAdapter(new ComponentsListAdapter(getActivity(), components));
    }

    public void performSearchAndSetAdapter(String searchString) {
        List<ZCComponent> searchedComponents = new ArrayList<>();
        // Matching is a case-insensitive substring test in the default locale, and an empty search
        // string matches every component. Example: 'ord' matches both 'Orders' and 'Add Record'.
        String searchKey = searchString.toLowerCase(Locale.getDefault());
        // It always searches the activity's full sections, not the current filtered list, so a
        // search can both narrow and widen the results.
        for (ZCSection section : ((ApplicationDashBoardActivity) getActivity()).getZcSections()) {
            for (ZCComponent component : section.getComponents()) {
                if (component.getComponentName().toLowerCase(Locale.getDefault()).contains(searchKey)) {
                    searchedComponents.add(component);
                }
            }
        }
        components.clear();
        components.addAll(searchedComponents);
        componentsListView.setAdapter(new ComponentsListAdapter(getActivity(), components));
    }
}
