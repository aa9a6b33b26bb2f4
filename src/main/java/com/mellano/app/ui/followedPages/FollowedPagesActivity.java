/*
 * Shows the followed-pages screen: a toolbar with an up arrow and a fixed title, above a tab strip
 * linked to a view pager. The pager's three pages are the followed users, colleges and social
 * organizations fragments. SetupViewPager builds those pages and is called from onCreate after the
 * tabs are linked.
 */
package com.mellano.app.ui.followedPages;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.mellano.app.R;
import com.google.android.material.tabs.TabLayout;

public class FollowedPagesActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followed_pages);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("Followed Pages");
        }

        TabLayout tabLayout = findViewById(R.id.tab_followed_pages);
        ViewPager viewPager = findViewById(R.id.main_view_pager);
        // There are three pages and the limit is two, so every page stays alive from any tab. Each
        // fragment therefore does not repeat the list request it makes in onCreateView when the
        // user swipes back to it.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        SetupViewPager(viewPager);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to toolbar click event
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //      Function to create the View Pager
    public void SetupViewPager(ViewPager viewPager) {
        FollowedViewPagerAdapter  adapter = new FollowedViewPagerAdapter(getSupportFragmentManager());
        adapter.AddFragmentPage(new FollowedUsersFragment(), "USERS");
        adapter.AddFragmentPage(new FollowedCollegesFragment(), "COLLEGES");
        adapter.AddFragmentPage(new FollowedOrganizationsFragment(), "SOCIAL");
        viewPager.setAdapter(adapter);
    }

}
