/*
 * Hosts a swipeable feed of three pages with a tab strip above it. Once the layout is inflated,
 * onViewCreated fills a ViewPager with the college, social and connections feed fragments and
 * links the TabLayout to it. It then gives each tab a custom view whose title and icon come from
 * two arrays indexed by page position. The arrays and the adapter share one order, so page i gets
 * tabTitles[i] and tabIcons[i].
 */
package com.mellano.app.ui.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellano.app.R;
import com.mellano.app.ui.home.feed.CollegeFeedFragment;
import com.mellano.app.ui.home.feed.ConnectionsFeedFragment;
import com.mellano.app.ui.home.feed.SocialFeedFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class HomeFragment extends Fragment implements TabLayout.OnTabSelectedListener{

    private final String TAG = this.getClass().getSimpleName();

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private FrameLayout mHomeFrameLayout;
    private Button mTryAgain;

    /**
     * Icons per tab, in the page order set up in setupViewPager: index 0 college, 1 social, 2
     * connections.
     */
    private int tabIcons[] = {
            R.drawable.ic_college_feed,
            R.drawable.ic_social_outline,
            R.drawable.ic_connection_feed
    };


    /**
     * The leading space in each title puts a gap between the left-hand icon and the text.
     */
    private String tabTitles[] = new String[] { " Colleges", " Social", " Users" };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        mTryAgain = view.findViewById(R.id.btn_try_again_home);
        mHomeFrameLayout = view.findViewById(R.id.fl_no_network_home);

        mViewPager = view.findViewById(R.id.vp_home_fragment);
        // With three pages, a limit of two keeps every page loaded. From page 0, pages 1 and 2
        // stay in memory, and from page 2, pages 0 and 1 do.
        mViewPager.setOffscreenPageLimit(2);
        setupViewPager(mViewPager);

        mTabLayout = view.findViewById(R.id.tab_home_fragment);
        mTabLayout.setupWithViewPager(mViewPager);
        // Must run after setupWithViewPager, because the tabs it decorates are only created from
        // the adapter at that point.
        setupTabIcons();

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void setupTabIcons() {

        // The tab count follows the three pages. A fourth page without a fourth entry in both
        // arrays would throw ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_custom_tab, null);
            TextView tab = linearLayout.findViewById(R.id.tabContent);
            tab.setText(tabTitles[i]);
            tab.setCompoundDrawablesWithIntrinsicBounds(tabIcons[i], 0, 0, 0);
            // The size is in scaled pixels, the unit that setTextSize(float) uses.
            tab.setTextSize(12);
            Objects.requireNonNull(mTabLayout.getTabAt(i)).setCustomView(tab);
        }

    }

    private void setupViewPager(@NonNull ViewPager viewPager) {

        // The pages belong to this fragment's child fragment manager, so they come back with it.
        TopTabPageAdapter adapter =
                new TopTabPageAdapter(getChildFragmentManager());
        // Titles are left empty because each tab shows its custom view instead.
        adapter.addFrag(new CollegeFeedFragment(), "");
        adapter.addFrag(new SocialFeedFragment(), "");
        adapter.addFrag(new ConnectionsFeedFragment(), "");
        viewPager.setAdapter(adapter);

    }

    private boolean isNetworkConnected() {

        // requireNonNull throws if the fragment is not attached to an activity.
        ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);

        assert cm != null;
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // No active network gives false, and a network that is still connecting counts as
        // connected.
        return ni != null && ni.isConnectedOrConnecting();
    }

}
