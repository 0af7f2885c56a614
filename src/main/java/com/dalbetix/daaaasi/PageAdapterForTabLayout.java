/*
 * Serves a fixed list of fragments to a view pager and takes each page title from its fragment.
 * Only the current page is resumed.
 */
package com.dalbetix.daaaasi;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class PageAdapterForTabLayout extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public PageAdapterForTabLayout(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every fragment in the list must be a GalleryAppCategoryListFragment, or asking for its
        // title throws ClassCastException.
        return ((DashboardOptionsFragment.GalleryAppCategoryListFragment) fragments.get(position)).getCategoryName();
    }
}
