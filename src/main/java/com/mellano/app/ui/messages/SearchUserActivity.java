package com.mellano.app.ui.messages;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellano.app.R;
import com.mellano.app.ui.college.MaterialSearchView;

/**
 * User search: toolbar, search bar and a list of the users found; tapping one opens a chat with
 * that user. Closing the search bar closes the screen.
 */
public class SearchUserActivity extends AppCompatActivity {

    @BindView(R.id.search_view) MaterialSearchView mSearchView;
    @BindView(R.id.lv_search_results) ListView mSearchResults;
    @BindView(R.id.toolbar) Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        SearchFragment.setUp(this, mSearchView, mSearchResults);
        mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
                finish();
            }
        });
    }
}
