package com.mellano.app.ui.followedPages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mellano.app.ui.home.TopTabPageAdapter;

/**
 * Pages of the followed-pages screen: the home tab's pager adapter; the tab labels come from the
 * titles given here.
 */
public class FollowedViewPagerAdapter extends TopTabPageAdapter {

    public FollowedViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void AddFragmentPage(Fragment fragment, String title) {
        addFrag(fragment, title);
    }
}
