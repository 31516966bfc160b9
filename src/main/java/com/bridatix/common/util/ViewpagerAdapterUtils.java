/*
 * Wraps a list of fragments and a matching list of titles in a FragmentPagerAdapter and sets it on
 * a ViewPager in one static call. The adapter reads both lists on every call, so each page and tab
 * title comes straight from the lists at the moment it is asked for.
 */
package com.bridatix.common.util;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewpagerAdapterUtils {

    /**
     * Pages the fragments in the pager, titles[i] naming fragments[i] (for a TabLayout); the pages
     * get setUserVisibleHint, which they load on.
     */
    public static void setViewPagerAdapter(final List<Fragment> fragments, final List<String> titles,
                                           ViewPager viewPager, FragmentManager manager) {
        // The anonymous adapter keeps references to the caller's lists rather than copies.
        // BEHAVIOR_SET_USER_VISIBLE_HINT selects the adapter mode that drives pages through
        // setUserVisibleHint.
        viewPager.setAdapter(new FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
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
                // titles must be at least as long as fragments. If it is shorter, List.get throws
                // IndexOutOfBoundsException when a tab asks for that title.
                return titles.get(position);
            }
        });
    }
}
