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
 * User search: toolbar, search bar and a list of the users found.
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
    }
}
